// Stand-in for the Facebook SDK: the share result type.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}

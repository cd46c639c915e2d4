// Stand-in for the Facebook SDK: profile tracker (only used as a field type).
package com.facebook;

public abstract class ProfileTracker {
}

// Stand-in for the native crypt library "common-sdk": its Java callback.
package com.common.crypt.moudle;

public interface CryptCallBack {
    void callback(int errorCode, Object obj);

    default void progress(int progress) {
    }
}

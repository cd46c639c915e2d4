package com.pn.sdk.thirdHelper;

/**
 * error is null on success, else "cancel" or "error".
 */
public interface IFeedListener {
    public void onError(String error);
}

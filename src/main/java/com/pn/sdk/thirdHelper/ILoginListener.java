/*
 * Callback for a login outcome: success flag, user id, token and error text.
 */
package com.pn.sdk.thirdHelper;

public interface ILoginListener {
    public void onLoginResult(boolean ret, String openid, String idtoken, String err);
}

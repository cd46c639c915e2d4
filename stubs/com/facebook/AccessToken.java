// Stand-in for the Facebook SDK: the signed-in user's token.
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        // Expiry is fixed at 60 days; the SDK's constructor takes an expiration date.
        expires = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

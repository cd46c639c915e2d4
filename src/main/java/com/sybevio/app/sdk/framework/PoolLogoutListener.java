/*
 * Told when a logout finishes, including one that switchAccount falls back to.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLogoutListener {
    void onLogoutSuccess();
}

// Stand-in for Google Sign-In: builds the sign-in Intent; signing out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.SIGN_IN");
        if (options.serverClientId != null) {
            intent.putExtra("serverClientId", options.serverClientId);
        }
        return intent;
    }

    /**
     * Succeeds at once, unlike Google Sign-In, which signs out asynchronously.
     */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}

// Stand-in for Google Sign-In: the answer is read from the result Intent given to onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Extras "id" and "idToken" make an account; an int extra "statusCode" (+ "statusMessage") a failure. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(8, "no sign-in result"));
        }
        if (data.hasExtra("statusCode")) {
            return new Task<>(null, new ApiException(data.getIntExtra("statusCode", 0), data.getStringExtra("statusMessage")));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")), null);
    }
}

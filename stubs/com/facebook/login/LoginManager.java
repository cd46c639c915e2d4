// Stand-in for the Facebook SDK: login answers come from the result Intent given to onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** RESULT_CANCELED -> onCancel; extra "error" -> onError; else extras "user_id" and "token" sign in. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (data.hasExtra("error")) {
                            callback.onError(new FacebookException(data.getStringExtra("error")));
                        } else {
                            // Token and user id come from the result extras; the SDK gets them
                            // from its own login flow.
                            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
                            AccessToken.setCurrentAccessToken(token);
                            Profile.setCurrentProfile(new Profile(token.getUserId()));
                            callback.onSuccess(new LoginResult(token));
                        }
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The SDK opens its own login screen or the Facebook app instead of this implicit intent.
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

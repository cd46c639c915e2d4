/*
 * Runs Google Sign-In for games through static state. signIn builds or reuses a
 * GoogleSignInClient, stores the listener and launches the sign-in activity with request code
 * 9001. The host must pass its activity results to onActivityResult, which turns the returned
 * account or failure into one listener call. The client is rebuilt whenever the requested mode
 * changes, and signOut reuses the current client or builds one in the default mode.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

public class GoogleHelper {
    private static final String TAG = "PnSDK GoogleHelper";
    private static ILoginListener loginListener;
    private static GoogleSignInClient mGoogleSignInClient;
    private static String mClientMode;

    /**
     * Starts from DEFAULT_GAMES_SIGN_IN. Only the exact mode "idtoken" adds an ID token request
     * with the server client id from config; any other value, including "" or null, asks only for
     * the account id.
     */
    private static void initGoogleSignInClient(Activity ctx, String mode){
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        if(TextUtils.equals(mode,"idtoken")){
            String serverClientId = PnConfigParameterUtil.getConfig("google_service_client_id");
            gso = new GoogleSignInOptions.Builder(gso)
                    .requestIdToken(serverClientId)
                    .requestId()
                    .build();
        }else {
            gso = new GoogleSignInOptions.Builder(gso)
                    .requestId()
                    .build();
        }

        mGoogleSignInClient = GoogleSignIn.getClient(ctx.getApplicationContext(), gso);
        mClientMode = mode;
    }


    public static void signIn(Activity ctx, String mode, @NonNull ILoginListener listener) {
        PnLog.d(TAG, "GooglHelper-->login");
        // The client is built again when this mode differs from the one it was built with.
        if (mGoogleSignInClient==null || !TextUtils.equals(mClientMode, mode)){
            initGoogleSignInClient(ctx,mode);
        }

        // Stored statically so that onActivityResult, which the host activity calls later, can
        // reach it. A second signIn replaces it.
        loginListener = listener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        ctx.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signOut(Activity activity) {
        if (mGoogleSignInClient==null)initGoogleSignInClient(activity,"");
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        PnLog.d(TAG, "Google signOut+++++" + task.isSuccessful());
                    }
                });
    }

    private static final int RC_SIGN_IN = 9001;

    public static void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {


        PnLog.d(TAG, "requestCode:" + requestCode);
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode != RC_SIGN_IN) {
            PnLog.d(TAG, "not google login return");
            return;
        }

        // Without a stored listener the result is dropped.
        if (loginListener == null) {
            PnLog.e(TAG, "loginListener is null, return!");
            return;
        }


        if (requestCode == RC_SIGN_IN) {
            String personId = "";
            String personIdToken = "";
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (task.isSuccessful()){
                    Log.d(TAG, "Google Sign In was successful ");
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    personId = account.getId();
                    personIdToken = account.getIdToken();
                    // A successful task with an empty id is still reported as a failure.
                    if (!TextUtils.isEmpty(personId)){
                        loginListener.onLoginResult(true, personId, personIdToken, "");
                    }else {
                        loginListener.onLoginResult(false, "", "", "Google登录获取openid失败！");
                    }

                    PnLog.d(TAG, "GoogleHelper--------personId:" + personId);
                }else {
                    Exception ex = task.getException();
                    if (ex!=null){
                        PnLog.e(TAG, "task is failed! Google sign in failed toString: " + ex.toString());
                        String msg = ex.getMessage();
                        // A message of exactly "4: " or "4:" gets a note appended. For example,
                        // "4: " becomes "4: Play Game Service unavailable"; any other message is
                        // passed on unchanged.
                        if (!TextUtils.isEmpty(msg) && (msg.equals("4: ") || msg.equals("4:"))){
                            PnLog.d(TAG,"exception.getMessage() is  4: ");
                            loginListener.onLoginResult(false, "", "", ex.getMessage()+"Play Game Service unavailable");
                        }else {
                            PnLog.d(TAG,"exception.getMessage() is " + ex.getMessage());
                            loginListener.onLoginResult(false, "", "", ex.getMessage());
                        }
                    }else {
                        PnLog.e(TAG, "task is failed! Google sign in failed exception is null! ");
                        loginListener.onLoginResult(false, "", "", "Google登录发生未知异常.");
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Google sign in failed");
                if(e != null){
                    // getResult can throw ApiException, and its message becomes the error text.
                    loginListener.onLoginResult(false, "", "", e.getMessage());
                }else{
                    loginListener.onLoginResult(false, "", "", "Google登录发生未知异常！");
                }
            }

        }

    }

}

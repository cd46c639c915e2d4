/*
 * Wraps the Facebook SDK in one shared helper that handles login, routes activity results, shares
 * links and photos, and logs app events; it also offers a static Instagram image share. The app id
 * is read once from a string resource when the instance is built. When that id is empty, no
 * CallbackManager is created and the event methods and onActivityResult return early. login and
 * both share methods register their callbacks on the same CallbackManager, and their results only
 * arrive after the host activity forwards its onActivityResult here. Most SDK calls sit in
 * catch-all blocks that print the error rather than throw it.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FacebookHelper {
    private static final String TAG = "PnSDK FacebookHelper";
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static FacebookHelper instance = null;
    /**
     * Resolved through PnHelper.getIdentifier from the facebook_appid string resource at
     * construction. This value, not the config value returned by getFacebookAppId, gates the
     * instance methods.
     */
    private String facebookAppId = PnApplication.mPnApplication.getString(PnHelper.getIdentifier("facebook_appid","string"));
    /**
     * Shared by login and both share dialogs. It stays null when the app id is empty or creation
     * throws, and onActivityResult then skips forwarding.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    public static FacebookHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new FacebookHelper();
            return instance;
        }
    }

    /**
     * Builds the CallbackManager only when an app id is present; a failure while creating it is
     * printed and leaves the field null.
     */
    private FacebookHelper() {
        if (!TextUtils.isEmpty(facebookAppId)){
            PnLog.v(TAG,"facebook create callbackManager.");
            try {
                callbackManager = CallbackManager.Factory.create();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the id from PnConfigParameterUtil, which is a different source from the resource value
     * held in facebookAppId.
     */
    public static String getFacebookAppId(){
        return PnConfigParameterUtil.getConfig("facebook_appid");
    }

    public static boolean hasFacebookAppId(){
        return !TextUtils.isEmpty(getFacebookAppId());
    }

    /**
     * Returns an empty string when no app id is set or when the SDK call throws.
     */
    public String getVersion(){
        String version = "";
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.w(TAG,"facebookAppId is empty, getVersion false! ");
            return version;
        }
        try {
            version = FacebookSdk.getSdkVersion();
            PnLog.i(TAG,"FacebookSdkVersion："+version);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return version;
    }


    /**
     * If a non-expired token and a cached profile both exist, it answers at once with the profile
     * id and token and shows no login UI. Otherwise it registers a callback and starts a
     * read-permission login for public_profile, and that result comes back only through
     * onActivityResult.
     */
    public void login(final Activity ctx, final ILoginListener listener) {
        PnLog.d(TAG, "facebook login");
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            // A valid token without a cached profile falls through to a fresh login.
            if (isLoggedIn){
                Profile profile = Profile.getCurrentProfile();
                if(profile != null){
                    listener.onLoginResult(true, profile.getId(), accessToken.getToken(), "");
                    return;
                }
            }


        // The callback is bound to callbackManager, so it fires only when onActivityResult passes
        // the login request code through to it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        PnLog.d(TAG, "facebook login onSuccess");
                        // A missing token counts as failure, and any session is cleared through
                        // logout before returning.
                        if (loginResult==null || loginResult.getAccessToken()==null){
                            PnLog.e(TAG,"loginResult is null ,return!");
                            listener.onLoginResult(false, "", "", "Facebook获取AccessToken异常！");
                            logout();
                            return;
                        }
                        // The user id is passed as openid and the token string as idtoken.
                        String userId = loginResult.getAccessToken().getUserId();
                        PnLog.d(TAG, "userId: " + userId);
                        listener.onLoginResult(true, userId, loginResult.getAccessToken().getToken(), "");

                    }

                    @Override
                    public void onCancel() {

                        PnLog.d(TAG, "Facebook login onCancel");
                        // A cancel is reported as a false result with an empty err, unlike errors,
                        // which carry a message.
                        listener.onLoginResult(false, "", "", "");

                    }

                    @Override
                    public void onError(FacebookException error) {
                        PnLog.e(TAG, "Fabcebook onError: " + error.toString());

                        if (error != null) {
                            listener.onLoginResult(false, "", "", error.getMessage());
                        } else {
                            listener.onLoginResult(false, "", "", "Facebook 登录错误！");
                        }
                        //facebook  error
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
            LoginManager.getInstance().logInWithReadPermissions(ctx, Arrays.asList("public_profile"));
        }catch (Throwable e){
            e.printStackTrace();
            // A throw while checking the token or starting the login becomes a failed result
            // carrying the exception message.
            listener.onLoginResult(false, "", "", e.getMessage());
        }

    }

    /**
     * Forwards only the SDK's login and share request codes to callbackManager. Other codes, an
     * empty app id or an uninitialised SDK stop here, so the host can pass every activity result
     * through this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PnLog.d(TAG, "onActivityResult(),requestCode:" + requestCode);
        if (TextUtils.isEmpty(facebookAppId) || !FacebookSdk.isInitialized()){
            PnLog.e(TAG, "onActivityResult(), facebookAppId is empty, or facebook not initialized! facebookAppId: " + facebookAppId);
            return;
        }
        try {
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() ||
                    requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                PnLog.d(TAG, "onActivityResult(),not facebook login or share ,return");
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }



    public void logout() {
        PnLog.d(TAG, "facebook logout");
        try {
            LoginManager.getInstance().logOut();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the registration event at most as often as PnEventHelper allows.
     */
    public void completedRegistration() {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, completedRegistration return! ");
            return;
        }
        PnLog.d(TAG, "completedRegistration");

        // When PnEventHelper reports this event as already tracked, nothing is sent.
        if (PnEventHelper.getInstance().trackedEvent("fb_mobile_complete_registration")){
            PnLog.d(TAG, "completedRegistration>> 取消统计：fb_mobile_complete_registration");
            return;
        }
        try {
            // A new logger is built on each call and bound to the resource app id.
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            logger.logEvent("fb_mobile_complete_registration");
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * svrId appears only in the debug log. The event sent is fb_mobile_level_achieved with the
     * level as its value, the same event trackLevel sends.
     */
    public void trackAccount(String svrId, Integer level) {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, trackAccount return! ");
            return;
        }
        PnLog.d(TAG, "trackAccount: svrId:" + svrId + " level:" + level);
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            // The Integer is unboxed to the event's double value, so level 5 is sent as 5.0. A
            // null level throws inside the try, and that throw is only printed.
            logger.logEvent("fb_mobile_level_achieved", level);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void trackLevel(Integer level) {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, trackLevel return! ");
            return;
        }
        PnLog.d(TAG, "trackAccount level:" + level);

        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            logger.logEvent("fb_mobile_level_achieved", level);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void evtCompletedTutorial() {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, evtCompletedTutorial return! ");
            return;
        }
        PnLog.d(TAG, "evtCompletedTutorial");

        // When PnEventHelper reports the event as already tracked, the call ends before any
        // logging.
        if (PnEventHelper.getInstance().trackedEvent("fb_mobile_tutorial_completion")){
            PnLog.d(TAG, "evtCompletedTutorial>> 取消统计：fb_mobile_tutorial_completion");
            return;
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            // Sent with a value of 0.0.
            logger.logEvent("fb_mobile_tutorial_completion",0.0);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void evtUnlockedAchievement(String description) {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, evtUnlockedAchievement return! ");
            return;
        }
        PnLog.d(TAG, "Facebook UnlockedAchievement, description: " + description);
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            // Sends two events: the standard achievement event, then a second one whose name is
            // the description text itself.
            logger.logEvent("fb_mobile_achievement_unlocked");
            logger.logEvent(description);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void evtTrackTransferred(String evtName) {
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, evtTrackTransferred return! ");
            return;
        }
        PnLog.d(TAG, "evtTrackTransferred:" + evtName);
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            // evtName is used as the event name exactly as given.
            logger.logEvent(evtName);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    /**
     * @param quote     分享文案
     * @param url       分享超链接
     */
    public void feedWithLink(Activity ctx, String quote, String url, final IFeedListener listener) {
        // When the Facebook app package is missing, it shows a translated install prompt and
        // returns without calling the listener.
        if(!PnUtils.isInstalled(ctx,"com.facebook.katana")){
            PnLog.d("FacebookHelper","Facebook no installed");
            PnMessage.showMessageTranslate("ALERT_INSTALL_FB");
            return;
        }
        PnLog.d(TAG, "Facebook share link");
        try {
            // Initialises the SDK on demand before the dialog is built.
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(ctx);
            }
            PnLog.d(TAG, "FacebookHelper---feedWithLink--- ");
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(quote)
                    .setContentUrl(Uri.parse(url))
                    .build();

            ShareDialog shareDialog = new ShareDialog(ctx);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    // listener.onError also serves as the result channel: null means success, and
                    // "cancel" or "error" report the other outcomes.
                    listener.onError(null);
                    PnLog.d(TAG, "FacebookHelper-----share onSuccess---- ");
                }

                @Override
                public void onCancel() {
                    PnLog.d(TAG, "FacebookHelper-----share onCancel---- ");
                    listener.onError("cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    if (exception!=null){
                        exception.printStackTrace();
                        PnLog.d(TAG, "FacebookHelper-----share onError---- message" + exception.toString());
                    }else {
                        PnLog.d(TAG, "FacebookHelper-----share onError---- ");
                    }
                    listener.onError("error");
                }
            });
            // AUTOMATIC lets the SDK choose the dialog mode. The outcome reaches the callback
            // through callbackManager once onActivityResult forwards the share request code.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }catch (Throwable e){
            // A throw while building or showing the dialog is only printed, and the listener is
            // never called.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as feedWithLink, but the content is a single photo built from the
     * bitmap and the SDK is not initialised here.
     */
    public void facebookFeedWithImage(Activity ctx, Bitmap bitmap, final IFeedListener listener) {
        if(!PnUtils.isInstalled(ctx,"com.facebook.katana")){
            PnLog.d(TAG, "Facebook no installed");
            PnMessage.showMessageTranslate("ALERT_INSTALL_FB");
            return;
        }
        PnLog.d(TAG, "Facebook share pic");
        try {
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            ShareDialog shareDialog = new ShareDialog(ctx);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    PnLog.d(TAG, "FacebookHelper--share image onSuccess-- ");
                    // As in feedWithLink, null signals success.
                    listener.onError(null);
                }

                @Override
                public void onCancel() {
                    PnLog.d(TAG, "FacebookHelper--share image onCancel-- ");
                    listener.onError("cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    exception.printStackTrace();
                    if(exception!=null){
                        PnLog.e(TAG, "FacebookHelper--share onError-- message" + exception.getMessage());
                    }else {
                        PnLog.e(TAG, "FacebookHelper--share onError-- ");
                    }
                    listener.onError("error");
                }
            });
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    /**
     * Writes the bitmap as a JPEG at quality 90 to the external cache under a
     * millisecond-timestamp name. It exposes the file through the FileProvider authority from
     * PnUtils and sends it to the Instagram package. Nothing happens when external storage is not
     * mounted or the file cannot be opened. The file is not deleted here.
     */
    public static void instagramFeed(Activity ctx, Bitmap bmp){
        FileOutputStream fos = null;
        File file;
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // For example, a timestamp of 1234 gives <external cache dir>/1234.jpeg.
            path = ctx.getExternalCacheDir().toString()+"/"+System.currentTimeMillis()+".jpeg";
            file = new File(path);
            if(!file.getParentFile().exists()){
                // mkdir creates only the last directory level.
                file.getParentFile().mkdir();
            }
            PnLog.d(TAG,"instagramFeed-file:"+path);

            try {
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            // A flush or close failure is printed, and the share still goes ahead with whatever
            // was written.
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String authority = PnUtils.getFileproviderAuthorities();
            PnLog.d(TAG, "fileprovider Path: " + authority);
            // getUriForFile needs a FileProvider registered under this authority whose paths cover
            // the external cache directory.
            Uri uri = FileProvider.getUriForFile(ctx,authority, file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage("com.instagram.android");
            // With the package set, resolveActivity checks that Instagram can receive the intent;
            // otherwise a translated install prompt is shown.
            if(ctx.getPackageManager().resolveActivity(shareIntent, 0) != null) {
                ctx.startActivity(Intent.createChooser(shareIntent,"Share to"));
            }else{
                PnLog.d(TAG, "instagram no installed");
                PnMessage.showMessageTranslate("ALERT_INSTALL_INSTAGRAM");
            }

        }
    }



    public void appEventNameRated(){
        if (TextUtils.isEmpty(facebookAppId)){
            PnLog.d(TAG, "facebookAppId is empty, appEventNameRated return! ");
            return;
        }
        PnLog.d(TAG, "appEventNameRated");

        // When PnEventHelper reports the event as already tracked, the rating event is skipped.
        if (PnEventHelper.getInstance().trackedEvent("fb_mobile_rate")){
            PnLog.d(TAG, "appEventNameRated>> 取消统计：fb_mobile_rate");
            return;
        }

        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(PnApplication.mPnApplication, facebookAppId, null);
            // Sent with a value of 0.0 and no parameters.
            logger.logEvent("fb_mobile_rate", 0.0, null);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}

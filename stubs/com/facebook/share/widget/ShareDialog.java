// Stand-in for the Facebook SDK: share answers come from the result Intent given to onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public enum Mode {
        /**
         * The SDK's Mode also has NATIVE, WEB and FEED.
         */
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** RESULT_CANCELED -> onCancel; extra "error" -> onError; else onSuccess. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (data != null && data.hasExtra("error")) {
                            callback.onError(new FacebookException(data.getStringExtra("error")));
                        } else {
                            callback.onSuccess(new Sharer.Result());
                        }
                    }
                });
    }

    public void show(ShareContent content, Mode mode) {
        // The SDK picks the Facebook app or a web dialog instead of this implicit intent.
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtras(content.getExtras());
        intent.putExtra("mode", mode.name());
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}

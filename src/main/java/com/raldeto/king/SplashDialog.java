/*
 * Loading screen shown while the game is prepared. Its one text view shows either a stage text
 * picked by index or the unzip percent sent as a handler message.
 */
package com.raldeto.king;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class SplashDialog extends Dialog {
    /**
     * Texts in MainActivity.LoadingState's order.
     */
    private static final int[] STATE_TEXTS = {
            R.string.gk_unzip,
            R.string.gk_load_channel,
            R.string.gk_reload_channel,
            R.string.gk_check_update,
            R.string.gk_update_res,
            R.string.gk_load_game
    };

    private final TextView tipsView;

    /**
     * what=1 shows the unzip percent held in obj.
     */
    public Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other what values are ignored. The handler runs on the main looper, so a worker
            // thread may send to it, and obj must be an Integer or the cast throws.
            if (msg.what == 1) {
                tipsView.setText(getContext().getString(R.string.gk_extract, (Integer) msg.obj));
            }
        }
    };

    public SplashDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.splash_dialog);
        tipsView = (TextView) findViewById(R.id.tipsView);
    }

    public void showSplash() {
        show();
    }

    /**
     * stateIndex must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void refreshLoadingState(int stateIndex) {
        tipsView.setText(STATE_TEXTS[stateIndex]);
    }
}

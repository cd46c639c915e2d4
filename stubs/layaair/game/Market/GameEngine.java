// Stand-in for the LayaAir engine: its view only shows the game URL it was given.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Map<String, String> options = new HashMap<>();
    private final TextView view;
    private IPluginRuntimeProxy proxy;

    public GameEngine(Context context) {
        view = new TextView(context);
    }

    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        Log.i(TAG, "init threadMode:" + threadMode + " cacheDir:" + proxy.laya_get_value("CacheDir"));
        view.setText(options.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    /**
     * This method and the two below only log, whereas the LayaAir engine pauses, resumes and tears
     * down its game in them.
     */
    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestory");
    }
}

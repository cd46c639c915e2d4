// Stand-in for the LayaAir engine: a script handed to the engine is logged, not run.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}

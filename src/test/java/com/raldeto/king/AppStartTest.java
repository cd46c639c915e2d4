/*
 * Runs the app's start once through TestHost and waits until the engine's view replaces the
 * splash. It prints the splash texts, the engine's URL and the scripts sent to the engine, then
 * checks them. The checks expect the first splash text to be channel loading and an extraction at
 * 100 percent to appear somewhere. The last three texts must be update check, resource update and
 * game load, and the splash dialog must be closed.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: splash and loading states, then the engine
 * showing the game. Prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() {
        TestHost.close();
    }

    @Test
    public void launchGoesFromTheSplashThroughItsLoadingStatesToTheGame() {
        final MainActivity activity = TestHost.launch();
        TestHost.waitFor("the engine showing the game", () -> TestHost.gameShown(activity));
        for (String text : TestHost.splashTexts) {
            System.out.println("splash: " + text);
        }
        // The engine's view here is a TextView whose text is the URL it was given; gameShown
        // relies on that same type.
        String gameUrl = ((android.widget.TextView) TestHost.content(activity)).getText().toString();
        System.out.println("engine shows: " + gameUrl);
        for (String script : TestHost.scripts()) {
            System.out.println("script to the engine: " + script);
        }
        // The game runs from index.js in the unpacked game directory under the app's files
        // directory.
        assertEquals("file://" + activity.getFilesDir() + "/game/index.js", gameUrl);
        List<String> texts = TestHost.splashTexts;
        assertEquals(activity.getString(R.string.gk_load_channel), texts.get(0));
        assertTrue(texts.contains(activity.getString(R.string.gk_extract, 100)));
        // Only the last three texts are compared, because the number of extraction progress texts
        // before them can vary.
        assertEquals(Arrays.asList(activity.getString(R.string.gk_check_update),
                activity.getString(R.string.gk_update_res), activity.getString(R.string.gk_load_game)),
                texts.subList(texts.size() - 3, texts.size()));
        assertTrue(!MainActivity.mSplashDialog.isShowing());
    }
}

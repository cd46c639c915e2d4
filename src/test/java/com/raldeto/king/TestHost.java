package com.raldeto.king;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app under Robolectric for the tests: the stub server, the main looper, the engine's scripts. */
public final class TestHost {
    private static ActivityController<MainActivity> controller;
    /** Each text the splash showed since the last launch, in order. */
    public static final List<String> splashTexts = new ArrayList<>();

    private TestHost() {
    }

    /** Starts MainActivity as the launcher does, with the stub server up. */
    public static MainActivity launch() {
        StubServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        final TextView tips = MainActivity.mSplashDialog.findViewById(R.id.tipsView);
        splashTexts.clear();
        splashTexts.add(tips.getText().toString());
        tips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                splashTexts.add(s.toString());
            }
        });
        controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    /** Ends the activity launched last, so its EventBus subscription and receivers go with it. */
    public static void close() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
            controller = null;
        }
    }

    /** Runs the main looper while the app's worker threads go on, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Counted in sleeps: the clock that app code sees stands still while the looper is idled.
        for (int sleeps = 0; ; sleeps++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (sleeps > 1500) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view the activity shows: the engine's once the game has started. */
    public static View content(MainActivity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        return root.getChildCount() == 0 ? null : root.getChildAt(0);
    }

    public static boolean gameShown(MainActivity activity) {
        return content(activity) instanceof TextView;
    }

    /** The messages logged under tag so far, in order. */
    public static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Every script handed to the engine so far. */
    public static List<String> scripts() {
        return logs("ConchJNI");
    }

    public static String lastScript() {
        List<String> scripts = scripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}

/*
 * Tests GoogleHelper's static sign-in flow: which extras the sign-in intent carries in each mode,
 * how results delivered on request code 9001 turn into listener strings, and what sign-out logs.
 * The helper keeps its sign-in client in a static field that outlives an activity. setUp and
 * tearDown clear that field by reflection so each test builds the client for its own activity.
 */
package com.pn.sdk.thirdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.utils.PnConfigParameterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleHelperTest {
    private ActivityController<PnMainActivity> ctl;
    private PnMainActivity act;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetClient();
        ctl = Robolectric.buildActivity(PnMainActivity.class).setup();
        act = ctl.get();
    }

    @After
    public void tearDown() throws Exception {
        ctl.pause().stop().destroy();
        resetClient();
    }

    private static void resetClient() throws Exception {
        Field client = GoogleHelper.class.getDeclaredField("mGoogleSignInClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * Starts a sign-in and checks that it used request code 9001. It returns the started intent so
     * a caller can inspect its extras or answer it.
     */
    private Intent signIn(String mode) {
        GoogleHelper.signIn(act, mode, (ok, id, token, err) -> got.add(ok + " " + id + " " + token + " " + err));
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(9001, r.requestCode);
        return r.intent;
    }

    /**
     * Each call starts a new default-mode sign-in and answers it with RESULT_OK and the given
     * data, which adds exactly one entry to got.
     */
    private void answer(Intent data) {
        shadowOf(act).receiveResult(signIn(""), Activity.RESULT_OK, data);
    }

    @Test
    public void signInAsksForAnIdTokenOnlyInIdTokenMode() {
        GoogleHelper.signOut(act);
        // In "idtoken" mode the intent carries serverClientId from the google_service_client_id
        // config entry. With an empty mode it carries no such extra.
        assertEquals(PnConfigParameterUtil.getConfig("google_service_client_id"),
                signIn("idtoken").getStringExtra("serverClientId"));
        assertFalse(signIn("").hasExtra("serverClientId"));
    }

    @Test
    public void resultsReachTheListener() {
        // The cases in order: an id plus a token succeed; an empty id fails with the helper's
        // openid message; status 4 with an empty message falls back to the helper's own text;
        // 12501 keeps its message.
        answer(new Intent().putExtra("id", "g1").putExtra("idToken", "tk"));
        answer(new Intent().putExtra("id", ""));
        answer(new Intent().putExtra("statusCode", 4).putExtra("statusMessage", ""));
        answer(new Intent().putExtra("statusCode", 12501).putExtra("statusMessage", "cancelled"));
        // A result with request code 9002 is not a sign-in answer, so it adds no fifth entry even
        // though it carries an id.
        GoogleHelper.onActivityResult(act, 9002, Activity.RESULT_OK, new Intent().putExtra("id", "g2"));
        assertEquals(Arrays.asList("true g1 tk ", "false   Google登录获取openid失败！",
                "false   4: Play Game Service unavailable", "false   12501: cancelled"), got);
    }

    @Test
    public void signOutCompletes() {
        // Sign-out finishes synchronously enough that its success log is already present when the
        // next line checks it.
        GoogleHelper.signOut(act);
        assertTrue(ShadowLog.getLogsForTag("PnSDK GoogleHelper").stream()
                .anyMatch(item -> item.msg.equals("Google signOut+++++true")));
    }
}

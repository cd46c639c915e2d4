/*
 * Tests FacebookHelper's login, Facebook sharing, Instagram sharing and event logging against a
 * real PnMainActivity under Robolectric. The helper is a singleton, so setUp logs it out;
 * otherwise a login cached by an earlier test would answer without starting an activity. The
 * listeners write every callback as a string into the shared list got, and each test compares the
 * whole list. answer() finishes the activity the helper last started for a result, which is how
 * login and share results reach the listeners.
 */
package com.pn.sdk.thirdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.FacebookSdk;
import com.pn.sdk.R;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.utils.PnUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    private ActivityController<PnMainActivity> ctl;
    private PnMainActivity act;
    private FacebookHelper fb;
    /**
     * Filled in call order by both listeners; a missing or extra callback shifts every later entry
     * and fails the list comparison.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * String concatenation prints a null as "null", so the expected "false   " entries show that
     * the helper passes empty strings, not nulls, for id, token and error on failure.
     */
    private final ILoginListener login = (ok, id, token, err) -> got.add(ok + " " + id + " " + token + " " + err);
    /**
     * String.valueOf turns a null event into "null", and that is how a successful share shows up
     * in the expected list.
     */
    private final IFeedListener feed = e -> got.add(String.valueOf(e));
    private final Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        ctl = Robolectric.buildActivity(PnMainActivity.class).setup();
        act = ctl.get();
        FacebookSdk.sdkInitialize(act);
        fb = FacebookHelper.getInstance();
        fb.logout();
    }

    @After
    public void tearDown() {
        // Destroying the activity lets the next test build a fresh one with its own
        // started-activity queue.
        ctl.pause().stop().destroy();
    }

    /**
     * Extras come in key, value pairs, so an odd count throws an index error. If nothing was
     * started for a result, r is null and reading r.intent throws.
     */
    private void answer(int resultCode, String... extras) {
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(act).receiveResult(r.intent, resultCode, data);
    }

    @Test
    public void loginAnswersFromTheCacheOrTheResultUntilLogout() throws Exception {
        fb.login(act, login);
        answer(Activity.RESULT_OK, "user_id", "u1", "token", "t1");
        fb.login(act, login);
        // The second login after a success starts no activity: it is answered from the cached
        // login and adds a second "true u1 t1 ".
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        fb.logout();
        fb.login(act, login);
        answer(Activity.RESULT_CANCELED);
        fb.login(act, login);
        // RESULT_OK with an error extra still counts as a failure and yields "false   denied".
        answer(Activity.RESULT_OK, "error", "denied");
        assertEquals(Arrays.asList("true u1 t1 ", "true u1 t1 ", "false   ", "false   denied"), got);
        // With callbackManager nulled, login has to fail inside the helper and report a fifth
        // "false   " entry. The finally block puts the manager back so later logins work.
        Field manager = FacebookHelper.class.getDeclaredField("callbackManager");
        manager.setAccessible(true);
        Object kept = manager.get(fb);
        manager.set(fb, null);
        try {
            fb.login(act, login);
        } finally {
            manager.set(fb, kept);
        }
        assertTrue(got.get(4), got.get(4).startsWith("false   "));
    }

    @Test
    public void shareNeedsTheFacebookAppAndReportsItsAnswer() {
        // Without the Facebook app installed, both share calls show the install toast, start
        // nothing and call no listener.
        fb.feedWithLink(act, "q", "https://example.com", feed);
        fb.facebookFeedWithImage(act, bmp, feed);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.ALERT_INSTALL_FB), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        // Installing a package with this name is enough for the helper to treat the Facebook app
        // as present.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(act.getPackageManager()).installPackage(app);
        fb.feedWithLink(act, "q", "https://example.com", feed);
        answer(Activity.RESULT_OK);
        fb.facebookFeedWithImage(act, bmp, feed);
        answer(Activity.RESULT_CANCELED);
        fb.facebookFeedWithImage(act, bmp, feed);
        answer(Activity.RESULT_OK, "error", "failed");
        // The three answers give a null event for OK, "cancel" for a cancelled share and "error"
        // for OK with an error extra.
        assertEquals(Arrays.asList("null", "cancel", "error"), got);
    }

    @Test
    public void instagramShareSendsAFileProviderUriOrAsksToInstall() throws Exception {
        // External storage is marked mounted so the helper can write the bitmap into the external
        // cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FacebookHelper.instagramFeed(act, bmp);
        assertEquals(act.getString(R.string.ALERT_INSTALL_INSTAGRAM), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        ComponentName share = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        FacebookHelper.instagramFeed(act, bmp);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(PnUtils.getFileproviderAuthorities(), uri.getAuthority());
        // Assumes the previous share wrote files there, since listFiles would be null otherwise.
        // The cache directory is replaced by a plain file so that writing the image fails, and
        // then no chooser is started.
        File cache = act.getExternalCacheDir();
        for (File shared : cache.listFiles()) {
            shared.delete();
        }
        cache.delete();
        cache.createNewFile();
        FacebookHelper.instagramFeed(act, bmp);
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void onceOnlyEventsAreLoggedOnceAndNoneWithoutAnAppId() throws Exception {
        // An empty facebookAppId makes every logging call a no-op. The field is restored in
        // finally so the later rounds log under the real id.
        Field appId = FacebookHelper.class.getDeclaredField("facebookAppId");
        appId.setAccessible(true);
        String id = (String) appId.get(fb);
        appId.set(fb, "");
        try {
            logEvents();
        } finally {
            appId.set(fb, id);
        }
        assertEquals(0, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // Two rounds: registration, tutorial and rating appear once, while the level and
        // transferred events appear in each round. Each message loses its "id " prefix before the
        // comparison.
        logEvents();
        logEvents();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            logged.add(item.msg.replace(id + " ", ""));
        }
        assertEquals(Arrays.asList("fb_mobile_complete_registration", "fb_mobile_tutorial_completion 0.0",
                "fb_mobile_rate 0.0", "fb_mobile_level_achieved 3.0", "lv", "fb_mobile_level_achieved 3.0", "lv"), logged);
    }

    /**
     * The call order here fixes the order of the expected log list.
     */
    private void logEvents() {
        fb.completedRegistration();
        fb.evtCompletedTutorial();
        fb.appEventNameRated();
        fb.trackLevel(3);
        fb.evtTrackTransferred("lv");
    }
}

/*
 * Robolectric tests drive PnMainActivity through sign-in, page routing, deep links, back and close
 * navigation and permission results, checking the loaded page URL, toasts, broadcasts, stored
 * preferences and whether the activity finishes. Activities opened through open() are recorded so
 * tearDown can take each through pause, stop and destroy. Sign-in tests start from the launched
 * game and count the scripts TestHost reports before and after, so a new loginResult script can be
 * detected.
 */
package com.pn.sdk.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.pn.sdk.PnSDK;
import com.pn.sdk.R;
import com.pn.sdk.api.Api;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnSP;
import com.raldeto.king.GkPlatform;
import com.raldeto.king.MainActivity;
import com.raldeto.king.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PnMainActivityTest {
    /**
     * Each page type loads PAGES + type + ".html", e.g. "payment" gives ".../pages/payment.html".
     */
    private static final String PAGES = "file:///android_asset/pnsdk/ui/assets/html/pages/";
    /**
     * Given as the "url" extra to every type, but only openUrl loads it.
     */
    private static final String FAQ = "https://help.example/faq";
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity the tests build goes here so tearDown can destroy it, including ones built
     * outside open().
     */
    private final List<ActivityController<PnMainActivity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<PnMainActivity> c : controllers) {
            try {
                // Activities a test already finished can throw when driven further, so each is
                // attempted separately.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the test
            }
        }
        TestHost.close();
    }

    private Intent intent(String type) {
        return new Intent(app, PnMainActivity.class).putExtra("type", type);
    }

    private PnMainActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the first page is
        // already loaded.
        ActivityController<PnMainActivity> c = Robolectric.buildActivity(PnMainActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static BaseFragment top(PnMainActivity page) {
        // The shown page fragment; its web view holds the page the tests inspect.
        return (BaseFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static String url(PnMainActivity page) {
        return shadowOf(top(page).getPnWebview()).getLastLoadedUrl();
    }

    private MainActivity launchGame() {
        MainActivity game = TestHost.launch();
        TestHost.waitFor("the game", () -> TestHost.gameShown(game));
        return game;
    }

    /** Presses the page's sign-in button and hands the provider's answer back. */
    private static void signIn(PnMainActivity page, String type, int resultCode, Intent answer) {
        ((BaseFragment.PnJsInterface) shadowOf(top(page).getPnWebview()).getJavascriptInterface("PnJs")).signIn(type);
        // The sign-in started an activity for result; feeding its intent back with the given code
        // and answer stands in for the provider.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(asked.intent, resultCode, answer);
    }

    private void signInFromGame(MainActivity game, String type, Intent answer, String uid) {
        // The game's login opens PnMainActivity; that intent is opened here, and main.html must
        // load first.
        GkPlatform.getInstance().login();
        PnMainActivity page = open(shadowOf(game).getNextStartedActivity());
        assertEquals(PAGES + "main.html", url(page));
        // Counted before sign-in so the wait can tell when the loginResult script arrives.
        int sent = TestHost.scripts().size();
        signIn(page, type, Activity.RESULT_OK, answer);
        TestHost.waitFor("loginResult", () -> TestHost.scripts().size() > sent);
        // The stored uid joins the type and the provider's id, e.g. "google" with id "g1" gives
        // "google_g1".
        assertEquals(uid, PnSDK.getAccountInfo().get("uid"));
        String jwt = (String) PnSP.get("jwt", "");
        assertTrue(TestHost.lastScript(), TestHost.lastScript().contains("loginResult(")
                && TestHost.lastScript().contains(uid) && TestHost.lastScript().contains(jwt));
        // The last broadcast must announce the sign-in, and the page must then finish.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("PnSDKPassportNotification", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void signInWithGoogleOrFacebookStoresTheAccountAndTheGameGetsLoginResult() {
        MainActivity game = launchGame();
        signInFromGame(game, "google", new Intent().putExtra("id", "g1").putExtra("idToken", "t1"), "google_g1");
        // Signing out between the two sign-ins makes the second one start with no account.
        PnSDK.signOut(game);
        signInFromGame(game, "facebook", new Intent().putExtra("user_id", "f1").putExtra("token", "t2"), "facebook_f1");
    }

    @Test
    public void failedSignInShowsItsMessageAndStoresNothing() {
        // Signed out first, so a null account at the end shows the failed attempts stored nothing.
        PnSDK.signOut(launchGame());
        PnMainActivity page = open(intent(null));
        int sent = TestHost.scripts().size();
        // A Google failure shows "statusCode: statusMessage", e.g. 7 and "net" give "7: net".
        signIn(page, "google", Activity.RESULT_OK, new Intent().putExtra("statusCode", 7).putExtra("statusMessage", "net"));
        assertEquals("7: net", ShadowToast.getTextOfLatestToast());
        signIn(page, "facebook", Activity.RESULT_OK, new Intent().putExtra("error", "fb down"));
        assertEquals("fb down", ShadowToast.getTextOfLatestToast());
        // A token with no user_id reaches the server, whose refusal arrives later, hence the wait.
        signIn(page, "facebook", Activity.RESULT_OK, new Intent().putExtra("token", "t"));
        TestHost.waitFor("the server's refusal", () -> "openid is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PnSDK.getAccountInfo());
        // A failed sign-in keeps the page open and sends the game no script.
        assertFalse(page.isFinishing());
        assertEquals(sent, TestHost.scripts().size());
    }

    @Test
    public void eachTypeOpensItsPage() throws Exception {
        for (String type : new String[]{"payment", "userCenter", "bugReport", "openService", "storereview",
                "appreview", "requestLogin", "requestSmsLogin", "openUrl"}) {
            // Every type is opened with the same url extra to show only openUrl uses it.
            String url = url(open(intent(type).putExtra("url", FAQ)));
            if (type.equals("openUrl")) {
                assertEquals(FAQ, url);
            } else {
                assertEquals(PAGES + type + ".html", url);
                app.getAssets().open(url.substring("file:///android_asset/".length())).close();
            }
        }
        // A permission page requests the named permission at once, with request code 50001.
        PnMainActivity page = open(intent(PnMainActivity.TYPE_PERMISSION).putExtra("extra", "sdk").putExtra("permission", CAMERA));
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(50001, asked.requestCode);
        assertEquals(CAMERA, asked.requestedPermissions[0]);
    }

    private PnMainActivity deepLink(String link) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, PnMainActivity.class));
    }

    @Test
    public void deepLinksOpenTheAppPayOrAuthorize() {
        // A bare open link starts the game's MainActivity.
        PnMainActivity page = deepLink("pnsdk://open");
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // purchaseIntent broadcasts a payment request carrying productIdentifier as "productid",
        // then finishes.
        page = deepLink("pnsdk://open?action=purchaseIntent&productIdentifier=x");
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent pay = broadcasts.get(broadcasts.size() - 1);
        assertEquals("PnSDKRequestPaymentNotification", pay.getAction());
        assertEquals("x", pay.getStringExtra("productid"));
        assertTrue(page.isFinishing());
        String authorize = "pnsdk://open?action=authorizeIntent&url=";
        String auth = PnConfigParameterUtil.getConfig("server_url") + "/auth";
        // With no stored jwt, the authorize link opens nothing and shows the not-logged-in toast.
        page = deepLink(authorize + Uri.encode(auth));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(app.getString(R.string.ERROR_NOT_LOGIN), ShadowToast.getTextOfLatestToast());
        // Once a jwt is stored, the browser gets the auth URL with "?&jwt=j1" appended.
        PnSP.put("jwt", "j1");
        page = deepLink(authorize + Uri.encode(auth));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(auth + "?&jwt=j1", browser.getDataString());
        // An authorize URL outside the configured server_url opens nothing.
        assertNull(shadowOf(deepLink(authorize + Uri.encode("https://a.example/auth"))).getNextStartedActivity());
    }

    @Test
    public void closeAndBackGoThroughThePages() {
        // Built here rather than through open() to keep the controller for newIntent.
        ActivityController<PnMainActivity> c = Robolectric.buildActivity(PnMainActivity.class, intent(null)).setup();
        controllers.add(c);
        PnMainActivity page = c.get();
        // The new intent is delivered between pause and resume, as Android does, and switches to
        // the SMS page in bind mode.
        c.pause().newIntent(intent(PnMainActivity.TYPE_REQUEST_SMS_LOGIN).putExtra("extra", "bind")).resume();
        assertEquals(PAGES + "requestSmsLogin.html", url(page));
        c.pause().resume();
        // Back from the SMS page returns to main.html without finishing.
        page.findViewById(R.id.backBtn).performClick();
        assertEquals(PAGES + "main.html", url(page));
        assertFalse(page.isFinishing());
        c.pause().newIntent(intent(PnMainActivity.TYPE_REQUEST_SMS_LOGIN).putExtra("extra", "bind")).resume();
        // Close from the SMS page also returns to main.html; a second close on main finishes the
        // activity.
        page.findViewById(R.id.closeBtn).performClick();
        assertEquals(PAGES + "main.html", url(page));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.closeBtn).performClick();
        assertTrue(page.isFinishing());

        page = open(intent(PnMainActivity.TYPE_PAYMENT));
        // The payment page was opened alone, so back has no page to return to and finishes.
        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());

        page = open(intent(PnMainActivity.TYPE_REQUEST_LOGIN));
        // The login page hides the button bar; back asks for confirmation, and only the positive
        // button finishes once the main looper has run.
        assertEquals(View.GONE, page.findViewById(R.id.btnLayout).getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void permissionResultIsKeptGrantedDeniedOrDeniedForGood() {
        // Results are stored under "permission_" + the permission name; reads default to 1.
        PnMainActivity page = open(intent(PnMainActivity.TYPE_PERMISSION).putExtra("extra", "sdk").putExtra("permission", CAMERA));
        String[] asked = {CAMERA};
        // A grant stores PERMISSION_GRANTED and a first denial PERMISSION_DENIED.
        page.onRequestPermissionsResult(50001, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.PERMISSION_GRANTED, PnSP.get("permission_" + CAMERA, 1));
        page.onRequestPermissionsResult(50001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.PERMISSION_DENIED, PnSP.get("permission_" + CAMERA, 1));
        // After a denial, Api reports the permission denied.
        assertTrue(Api.getInstance().isDeniedPermission(CAMERA));
        // A second denial in a row stores 100 instead of PERMISSION_DENIED.
        page.onRequestPermissionsResult(50001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(100, PnSP.get("permission_" + CAMERA, 1));
    }
}

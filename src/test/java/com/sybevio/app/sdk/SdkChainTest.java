/*
 * Tests the game's calls into GkPlatform down through the SDK channel and the answers sent back to
 * the game as JSBridge scripts, log lines, started activities or payment broadcasts. setUp clears
 * the role and pending purchase held on the channel singleton. It installs two test products,
 * launches the game and listens for PnSDKPaymentNotification broadcasts in payments. tearDown
 * empties the product list and clears the role again, because the singleton and product list
 * outlive each test.
 */
package com.sybevio.app.sdk;

import static com.raldeto.king.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.utils.PnSP;
import com.raldeto.ExitCheck;
import com.raldeto.king.GkPlatform;
import com.raldeto.king.MainActivity;
import com.raldeto.king.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The game's calls through GkPlatform down the SDK chain, and the answers back to the game. */
@RunWith(RobolectricTestRunner.class)
public class SdkChainTest {
    /**
     * The prefix each AppEventsLogger message carries before the event name; FacebookHelperTest
     * strips the same "id " prefix.
     */
    private static final String FB = "100000000000001 ";
    private final List<Intent> payments = new ArrayList<>();
    private MainActivity activity;
    private GkPlatform gk;

    /** As in a new process: no role and no pending purchase. */
    private static void forgetRole() throws Exception {
        // Nulls the three fields by reflection on the singleton, which keeps them across tests in
        // one JVM.
        for (String name : new String[] {"mRoleInfo", "mReplacementOrderRoleInfo", "payedItemProductId"}) {
            Field field = PoolProxyChannel.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(PoolProxyChannel.getInstance(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetRole();
        // The ".raw" product is the one whose purchase needs a confirmation dialog first.
        BillingClient.setTestProducts(Arrays.asList(sku("gem_1"), sku("gem_2.raw")));
        activity = TestHost.launch();
        TestHost.waitFor("the game", () -> TestHost.gameShown(activity));
        gk = GkPlatform.getInstance();
        activity.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payments.add(intent);
            }
        }, new IntentFilter("PnSDKPaymentNotification"));
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.setTestProducts(new ArrayList<SkuDetails>());
        TestHost.close();
        forgetRole();
    }

    /**
     * price_amount_micros is the price times 1,000,000, so 990000 is $0.99.
     */
    private static SkuDetails sku(String id) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"price\":\"$0.99\",\"price_amount_micros\":990000,"
                + "\"price_currency_code\":\"USD\",\"title\":\"Gems\"}");
    }

    /**
     * Every role has the same id, name and server (r1, Hero, s1); only the call type and level
     * vary.
     */
    private void role(String type, String level) {
        gk.submitRoleData("{\"callType\":\"" + type + "\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\""
                + level + "\",\"serverID\":\"s1\"}");
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void waitForPayments(int n) {
        TestHost.waitFor(n + " payment results", () -> payments.size() == n);
    }

    /**
     * Payment results here never carry a product id; the order data sits in the nonce JSON.
     */
    private JSONObject nonce(int i) throws Exception {
        assertEquals("", payments.get(i).getStringExtra("productid"));
        return new JSONObject(payments.get(i).getStringExtra("nonce"));
    }

    @Test
    public void loginOpensSignInAFailedCheckIsNoLoginAndSwitchAccountLogsOut() {
        // Plain login opens PnMainActivity without a "type" extra.
        gk.login();
        Intent signIn = started();
        assertEquals(PnMainActivity.class.getName(), signIn.getComponent().getClassName());
        assertNull(signIn.getStringExtra("type"));

        // A jwt with no token or openId makes the passport check fail, and the game gets no
        // loginResult script.
        PnSP.put("jwt", "j");
        activity.getApplication().sendBroadcast(new Intent("PnSDKPassportNotification"));
        TestHost.waitFor("the login check", () -> logs("GkLog").contains("onLoginFailed:token or openId is empty"));
        assertFalse(TestHost.scripts().toString().contains("loginResult"));

        // Switching accounts signs the SDK out and tells the game to log out.
        gk.switchLogin();
        assertFalse(Api.isSigned());
        assertEquals("JSBridge.logout()", TestHost.lastScript());
    }

    @Test
    public void payCreatesTheOrderThenBillingAnswersUnpaidAndOrderFailuresAreReported() throws Exception {
        // Creating the order produces one payment result with a query_id and the role as
        // player_id. Test billing then answers code 3 (unavailable) for gem_1.
        gk.pay("{\"productID\":\"gem_1\",\"roleID\":\"r1\",\"roleLevel\":\"3\",\"serverID\":\"s1\",\"custom\":\"c1\"}");
        waitForPayments(1);
        JSONObject nonce = nonce(0);
        assertFalse(nonce.getString("query_id").isEmpty());
        assertEquals("r1", nonce.getString("player_id"));
        assertTrue(logs("PnSDK").contains("onPurchasesUpdated: 3 billing unavailable: gem_1"));

        // An empty productID fails before any order, so the failure is logged with the custom
        // value c2 and no payment result follows.
        gk.pay("{\"productID\":\"\",\"roleID\":\"r1\",\"custom\":\"c2\"}");
        TestHost.waitFor("the order failure", () -> logs("GkLog").contains("onPayFailed: c2 productID is empty"));
        assertEquals(1, payments.size());
    }

    @Test
    public void roleTypeOneResumesPendingStorePurchasesRawOnesAfterConfirmation() throws Exception {
        // A purchase request before any role is held back. Role type 1 resumes it with an empty
        // query_id, and a second type-1 role does not resend it.
        activity.getApplication().sendBroadcast(new Intent("PnSDKRequestPaymentNotification").putExtra("productid", "gem_1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payments.isEmpty());
        role("1", "3");
        waitForPayments(1);
        assertEquals("{\"query_id\":\"\",\"player_id\":\"r1\"}", nonce(0).toString());
        role("1", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, payments.size());

        // For gem_2.raw the payment waits for the confirmation dialog's positive button.
        activity.getApplication().sendBroadcast(new Intent("PnSDKRequestPaymentNotification").putExtra("productid", "gem_2.raw"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(1, payments.size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPayments(2);
        assertTrue(logs("PnSDK").contains("onPurchasesUpdated: 3 billing unavailable: gem_2.raw"));
    }

    @Test
    public void roleTypeThreeSendsStdlevelOnceFromLevelFive() {
        // stdlevel is sent only for call type 3 at level 5 or above, and only once. Level 4 and a
        // type-2 role at level 9 do not send it, and level 6 does not repeat it.
        role("3", "4");
        role("2", "9");
        assertFalse(logs("AppEventsLogger").contains(FB + "stdlevel"));
        role("3", "5");
        role("3", "6");
        assertEquals(Arrays.asList(FB + "stdlevel"), logs("AppEventsLogger"));
    }

    @Test
    public void trackEventSendsLevelOneFourStartAndLowStamina() {
        // Of these five events only two are sent. The level start with checkpoint name 4 sends
        // stdhour1 and hyposthenia sends stdexhausted. The name-5 start, the bare non-JSON name
        // and the "other" type send nothing.
        gk.trackEvent("{\"eventName\":\"af_special_level_start\",\"values\":"
                + "{\"af_checkpoint_id\":1,\"af_checkpoint_name\":4,\"af_checkpoint_type\":1}}");
        gk.trackEvent("{\"eventName\":\"af_special_level_start\",\"values\":"
                + "{\"af_checkpoint_id\":\"1\",\"af_checkpoint_name\":\"5\",\"af_checkpoint_type\":\"1\"}}");
        gk.trackEvent("af_special_level_start");
        gk.trackEvent("{\"eventName\":\"common_event\",\"values\":{\"common_event_type\":\"hyposthenia\"}}");
        gk.trackEvent("{\"eventName\":\"common_event\",\"values\":{\"common_event_type\":\"other\"}}");
        assertEquals(Arrays.asList(FB + "stdhour1", FB + "stdexhausted"), logs("AppEventsLogger"));
    }

    @Test
    public void queryProductsAnswersKeyedBySku() throws Exception {
        // SKUs come as a comma-separated list of quoted ids. The unknown "nope" is left out of the
        // answer, which is keyed by sku.
        gk.queryProducts("\"gem_1\",\"gem_2.raw\",\"nope\"");
        TestHost.waitFor("the products", () -> TestHost.lastScript().startsWith("JSBridge.queryProductsResult({"));
        String script = TestHost.lastScript();
        // The JSON is cut from between the first '(' and the closing ')' of the script.
        JSONObject products = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        HashSet<String> keys = new HashSet<>();
        products.keys().forEachRemaining(keys::add);
        assertEquals(new HashSet<>(Arrays.asList("gem_1", "gem_2.raw")), keys);
        JSONObject gem = products.getJSONObject("gem_1");
        assertEquals("gem_1", gem.getString("sku"));
        assertEquals(990000, gem.getLong("priceAmountMicros"));
        assertEquals("$0.99", gem.getString("displayPrice"));
        assertEquals("USD", gem.getString("priceCurrencyCode"));
    }

    /**
     * Each of the three calls must open PnMainActivity with its type and the current role's
     * server, name and id, plus game version "1.2".
     */
    private void assertCenters(String server, String roleName, String roleId) {
        for (String type : new String[] {"userCenter", "bugReport", "appreview"}) {
            if (type.equals("userCenter")) {
                gk.showAccountCenter();
            } else if (type.equals("bugReport")) {
                gk.showCustomerCenter();
            } else {
                gk.showGoogleComment();
            }
            Intent page = started();
            assertEquals(PnMainActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getStringExtra("type"));
            assertEquals(server, page.getStringExtra("server"));
            assertEquals(roleName, page.getStringExtra("roleName"));
            assertEquals("1.2", page.getStringExtra("gameVersion"));
            assertEquals(roleId, page.getStringExtra("roleid"));
        }
    }

    @Test
    public void centersOpenThePublisherPagesWithTheSubmittedRole() {
        // Before any role the pages get server "none", the placeholder name and no role id. After
        // a type-2 role they get s1, Hero and r1.
        assertCenters("none", "未登入", null);
        role("2", "7");
        assertCenters("s1", "Hero", "r1");
    }

    @Test
    public void hasFuncAndCallFuncReachOnlyTheChannelsFunctions() {
        // hasFunc answers 1 only for the channel's functions. Calls to the unsupported ones start
        // nothing and send no script.
        for (String f : new String[] {"queryWithProducts", "openAssistantCenter", "showGoogleComment"}) {
            assertEquals(f, 1, gk.hasFunc(f));
        }
        for (String f : new String[] {"showRealNameVerifyView", "showShareView", "showFaceBookFriendsView",
                "showActiveWeb", "createLinkingAccount"}) {
            assertEquals(f, 0, gk.hasFunc(f));
        }
        List<String> scripts = TestHost.scripts();
        gk.showRealNameVerify();
        gk.showShareView("\"x\"");
        gk.showFaceBookFriendsView();
        gk.showActiveWeb();
        gk.createLinkingAccount();
        // callFunc ignores text that is not JSON and a call without msg. Only the call that
        // carries msg opens the bugReport page.
        gk.callFunc("not json");
        gk.callFunc("{\"funcName\":\"openAssistantCenter\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
        assertEquals(scripts, TestHost.scripts());
        gk.callFunc("{\"funcName\":\"openAssistantCenter\",\"msg\":{\"a\":\"b\"}}");
        assertEquals("bugReport", started().getStringExtra("type"));
    }

    @Test
    public void checkRealNameAnswersTheGame() {
        gk.checkRealName();
        // The real-name check answers the game at once, with no arguments.
        assertEquals("JSBridge.checkRealNameResult()", TestHost.lastScript());
    }

    @Test
    public void exitAndTheBackKeyAskTheGameAndExitGameEndsTheProcess() {
        // Both exit and the back key only ask the game through exitGame() and leave the activity
        // running. exitGame itself finishes the activity and calls System.exit, which ExitCheck
        // catches.
        gk.exit();
        assertEquals("JSBridge.exitGame()", TestHost.lastScript());
        int scripts = TestHost.scripts().size();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scripts + 1, TestHost.scripts().size());
        assertEquals("JSBridge.exitGame()", TestHost.lastScript());
        assertFalse(activity.isFinishing());
        assertTrue(ExitCheck.exits(gk::exitGame));
        assertTrue(activity.isFinishing());
    }
}

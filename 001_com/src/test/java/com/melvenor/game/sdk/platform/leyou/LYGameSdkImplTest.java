/*
 * Robolectric tests of LYGameSdkImpl on top of the NorriRia pages. Each test builds a fresh
 * activity, initialises the SDK and records every callback as "code message" in one list. It then
 * calls the page's JavaScript bridge directly and checks the codes, the URLs the WebView loaded
 * and the forms StubServer received. StubServer starts once for the class. Login, pay and role
 * upload answer from other threads, so tests wait with await, which keeps idling the main looper.
 * page and bridge look up the open TempView and its "android" object, so both need a page to be
 * open.
 */
package com.melvenor.game.sdk.platform.leyou;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.melvenor.game.common.TwitterRestClient;
import com.melvenor.game.sdk.GameSdkSetting;
import com.melvenor.game.sdk.data.bean.GameRoleInfo;
import com.melvenor.game.sdk.platform.PayData;
import com.melvenor.game.stubserver.StubServer;
import com.norriria.usrcck.units.TempView;
import com.norriria.usrcck.units.WebObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LYGameSdkImplTest {
    private final GameSdkSetting setting = new GameSdkSetting();
    /**
     * Tests compare the whole list, so both order and count matter, and init's entry always comes
     * first.
     */
    private final List<String> callbacks = new ArrayList<>();
    private Activity activity;
    private LYGameSdkImpl sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void init() {
        // setup takes the activity to resumed, so its content view exists for pages to be added
        // to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new LYGameSdkImpl();
        // Set before init, so logout codes land in the same list as the rest.
        sdk.setOnLogoutListener((code, msg) -> callbacks.add(code + " " + msg));
        sdk.initPlatformSdk(activity, setting, this::record);
    }

    @Test
    public void initAnswersOne() {
        // Init's success is the only callback recorded before any test step runs.
        assertEquals("[1 初始化成功]", callbacks.toString());
        assertEquals("leyou", sdk.getPlatformName(activity));
        assertEquals("leyou_sdk", sdk.getPayWayCode(activity));
        assertTrue(sdk.hasSplashPage());
    }

    @Test
    public void loginGivesThreeWithTheServerCheckedUidAndFiveForAnEmptyOne() throws Exception {
        login("u1001");
        // A successful login closes the login page, because the proxy closes it before forwarding.
        assertNull(page());
        // An empty uid fails the server check, so the list ends in code 5.
        login("");
        assertEquals("[1 初始化成功, 3 u1001, 5 登录验证失败]", callbacks.toString());
    }

    @Test
    public void aFailedLoginOnThePageOrAnUnreachableServerGivesFive() throws Exception {
        sdk.loginPlatformSdk(activity, setting, this::record);
        bridge().sdk_login_fail(-1, "密码错误");
        // Bridge calls are posted to the main looper, and idle runs the queued failure before the
        // next login starts.
        shadowOf(Looper.getMainLooper()).idle();
        // setProperty returns the old address, which finally restores so later tests reach
        // StubServer again. Port 1 on the loopback address refuses connections.
        String server = System.setProperty(TwitterRestClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            login("u3003");
        } finally {
            System.setProperty(TwitterRestClient.SERVER_PROPERTY, server);
        }
        // The page's own failure passes through as code 5 with its reason, while the unreachable
        // server gives the fixed check-failure message.
        assertEquals("[1 初始化成功, 5 密码错误, 5 登录验证失败]", callbacks.toString());
    }

    @Test
    public void payPostsFenAndOpensTheRechargePageWithTheServersSign() throws Exception {
        login("u2002");
        // The committed role supplies roleBalance 88 to the recharge URL.
        sdk.commitGameRole(activity, role("pay-role", 2));
        PayData payData = new PayData();
        // The check receives 6.5 as 650, in fen, while the page URL carries amount 7.
        payData.setMoney(6.5f);
        payData.setBoRanOrderNum("order-42");
        payData.setRoleName("pay-role");
        sdk.payPlatformSdk(activity, payData, setting, this::record);
        // The page opens only after the server's check answers, so the test polls for it.
        await(() -> page() != null);

        // lastReceived returns the last form posted to that path.
        Map<String, String> check = StubServer.lastReceived("/paysdk/check/leyou/10086");
        assertEquals("650", check.get("amount"));
        assertEquals("u2002", check.get("uid"));
        Uri url = Uri.parse(shadowOf(page().getWebView()).getLastLoadedUrl());
        assertEquals("/sdk/recharge", url.getPath());
        // The sign must match what StubServer computes over the check form, and the timestamp must
        // be the one sent to the check, so the page gets the server's values unchanged.
        assertEquals(StubServer.sign(check), url.getQueryParameter("sign"));
        assertEquals(check.get("timestamp"), url.getQueryParameter("timestamp"));
        assertEquals("7", url.getQueryParameter("amount"));
        assertEquals("order-42", url.getQueryParameter("cpOrderID"));
        assertEquals("88", url.getQueryParameter("roleBalance"));

        // Success closes the page and reaches the game as code 6.
        bridge().sdk_recharge_success("paid");
        assertNull(page());
        assertTrue(callbacks.contains("6 支付成功"));
    }

    @Test
    public void roleReportReachesTheServerWithDefaultsAndTheEventName() throws Exception {
        // With upload type 3, the form's eventName is 创角.
        sdk.commitGameRole(activity, role("role-report", 3));
        // The upload runs on its own thread, and an earlier test may have posted a role, so the
        // wait is for this role's name.
        await(() -> StubServer.lastReceived("/role/upload") != null
                && "role-report".equals(StubServer.lastReceived("/role/upload").get("roleName")));
        Map<String, String> form = StubServer.lastReceived("/role/upload");
        // Fields left unset arrive as 无, and balance 88 arrives as the string "88".
        assertEquals("无", form.get("serverId"));
        assertEquals("无", form.get("partyName"));
        assertEquals("88", form.get("roleBalance"));
        assertEquals("创角", form.get("eventName"));
    }

    @Test
    public void ageCheckAnswersTenAndExitIsLeftToTheGame() {
        sdk.checkAge(activity, setting, this::record);
        // exitGame returns false for the back key and never calls its listener, since "exit" never
        // appears in the list.
        assertFalse(sdk.exitGame(activity, KeyEvent.KEYCODE_BACK, null, (code, msg) -> callbacks.add("exit")));
        // checkAge answers code 10 with message 4.
        assertEquals("[1 初始化成功, 10 4]", callbacks.toString());
    }

    @Test
    public void logoutClosesThePageAndGivesTwoHundredFifteen() {
        sdk.loginPlatformSdk(activity, setting, this::record);
        // A null argument is accepted; the open login page goes away and code 215 follows.
        sdk.logOutPlatformSdk(null);
        assertNull(page());
        assertEquals("[1 初始化成功, 215 注销成功]", callbacks.toString());
    }

    @Test
    public void reloginAskedByThePageLogsOutAndShowsTheLoginPageAgain() {
        sdk.loginPlatformSdk(activity, setting, this::record);
        TempView first = page();
        // A relogin from the page logs out and opens a fresh login page; the list gains only 215
        // and no login result.
        bridge().relogin();
        // assertNotSame shows that a new TempView replaced the old one rather than the old one
        // being reused.
        assertNotSame(first, page());
        assertEquals("/sdk/login", Uri.parse(shadowOf(page().getWebView()).getLastLoadedUrl()).getPath());
        assertEquals("[1 初始化成功, 215 注销成功]", callbacks.toString());
    }

    @Test
    public void resumeAndStopReachThePagesWebView() {
        sdk.loginPlatformSdk(activity, setting, this::record);
        // onStop is checked against wasOnPauseCalled, because the WebView is paused on stop.
        sdk.getLifecycle().onResume(activity);
        sdk.getLifecycle().onStop(activity);
        assertTrue(shadowOf(page().getWebView()).wasOnResumeCalled());
        assertTrue(shadowOf(page().getWebView()).wasOnPauseCalled());
    }

    /**
     * Matches the SDK's three-argument callback; the flag is ignored.
     */
    private void record(int code, String msg, boolean flag) {
        callbacks.add(code + " " + msg);
    }

    /**
     * Opens the login page, reports success for uid through the bridge, then waits for any new
     * callback, because the server check answers on another thread.
     */
    private void login(String uid) throws InterruptedException {
        int before = callbacks.size();
        sdk.loginPlatformSdk(activity, setting, this::record);
        bridge().sdk_login_success(uid);
        await(() -> callbacks.size() > before);
    }

    /**
     * Sets only the name, balance 88 and upload type, and leaves every other field to the SDK's
     * defaults.
     */
    private static GameRoleInfo role(String name, int uploadType) {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleName(name);
        role.setBalance(88);
        role.setUploadType(uploadType);
        return role;
    }

    /**
     * Returns the first TempView among the content view's children, or null when no page is open.
     */
    private TempView page() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TempView) return (TempView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Throws NullPointerException when no page is open.
     */
    private WebObject bridge() {
        return (WebObject) shadowOf(page().getWebView()).getJavascriptInterface("android");
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so posted
     * callbacks run. It fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Robolectric tests of ShuLeGameSdkImpl on top of QGManager and StubServer. Each test builds an
 * activity, initialises the SDK and records every callback as "code message" in one list. It then
 * checks the codes, the forms posted to the server and the lines QGManager logs. Login answers
 * only after the server check, which runs off the main thread, so those tests poll with
 * awaitServersAnswer. Tests change static state in QGManager and ShuLeGameData, and reset puts
 * both back after each test.
 */
package com.melvenor.game.sdk.platform.shule;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.melvenor.game.common.TwitterRestClient;
import com.melvenor.game.sdk.GameSdkSetting;
import com.melvenor.game.sdk.data.bean.GameRoleInfo;
import com.melvenor.game.sdk.platform.PayData;
import com.melvenor.game.stubserver.StubServer;
import com.quickgamesdk.QGManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShuLeGameSdkImplTest {
    private final GameSdkSetting setting = new GameSdkSetting();
    private final List<String> callbacks = new ArrayList<>();
    private Activity activity;
    private ShuLeGameSdkImpl sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new ShuLeGameSdkImpl();
        // Set before init, so logout codes land in the same list as the rest.
        sdk.setOnLogoutListener((code, msg) -> callbacks.add(code + " " + msg));
        sdk.initPlatformSdk(activity, setting, this::record);
    }

    @After
    public void reset() {
        QGManager.setPaysForTest(false);
        // Puts productCode back to null, so a test that changes it does not affect the next test's
        // init.
        ShuLeGameData.productCode = null;
    }

    @Test
    public void initAnswersOneAndTheNames() {
        assertEquals("[1 初始化成功]", callbacks.toString());
        assertEquals("shule", sdk.getPlatformName(activity));
        assertEquals("shule_sdk", sdk.getPayWayCode(activity));
    }

    @Test
    public void loginGivesThreeWithTheUidAfterTheServersCheck() throws Exception {
        sdk.loginPlatformSdk(activity, setting, this::record);
        awaitServersAnswer();
        // The check path ends in ShuLeGameData.productCode as it stands after init and login.
        Map<String, String> check = StubServer.lastReceived("/paysdk/sdklogin/shule/" + ShuLeGameData.productCode);
        // The uid and token posted to the check are the ones QGManager reports.
        assertEquals(QGManager.getUID(), check.get("uid"));
        assertEquals(QGManager.getLoginToken(), check.get("token"));
        assertEquals("[1 初始化成功, 3 " + QGManager.getUID() + "]", callbacks.toString());
    }

    @Test
    public void anUnreachableServerGivesFive() throws Exception {
        // finally restores the old address; port 1 on the loopback address refuses the connection,
        // so the check fails with code 5.
        String server = System.setProperty(TwitterRestClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            sdk.loginPlatformSdk(activity, setting, this::record);
            awaitServersAnswer();
        } finally {
            System.setProperty(TwitterRestClient.SERVER_PROPERTY, server);
        }
        assertEquals("[1 初始化成功, 5 登录验证失败]", callbacks.toString());
    }

    @Test
    public void failedInitLeavesLoginFailingWithQuickGamesMessage() {
        // With an empty product code the second init fails with code 2. Login then reports
        // QGManager's own message as code 5 without reaching the server.
        ShuLeGameData.productCode = "";
        sdk.initPlatformSdk(activity, setting, this::record);
        sdk.loginPlatformSdk(activity, setting, this::record);
        assertEquals("[1 初始化成功, 2 初始化失败, 5 QuickGame login: not initialised]", callbacks.toString());
    }

    @Test
    public void payIsUnpaidUnlessATestMakesTheStandInPay() {
        PayData payData = new PayData();
        payData.setMoney(6f);
        payData.setBoRanOrderNum("order-7");
        // The first pay is unpaid, code 6 with the 未支付 message. After setPaysForTest(true) the
        // second pay succeeds, also with code 6.
        sdk.payPlatformSdk(activity, payData, setting, this::record);
        QGManager.setPaysForTest(true);
        sdk.payPlatformSdk(activity, payData, setting, this::record);
        assertEquals("[1 初始化成功, 6 未支付：计费替身不收款, 6 支付成功]", callbacks.toString());
        // QGManager's first log line shows the order number passed as productOrderId.
        assertTrue(ShadowLog.getLogsForTag("QGManager").get(0).msg.contains("productOrderId=order-7"));
    }

    @Test
    public void roleReportHandsItsDefaultsOn() {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleName("archer");
        role.setBalance(30);
        sdk.commitGameRole(activity, role);
        // The logged line must match exactly, including key order and the value 2 given to each
        // unset field.
        assertEquals("setGameRoleInfo {balance=30, partyName=2, roleId=2, roleLevel=2, roleName=archer, serverName=2, vipLevel=2}",
                ShadowLog.getLogsForTag("QGManager").get(0).msg);
    }

    @Test
    public void ageCheckAnswersTenAndLogoutGivesTwoHundredFifteen() {
        sdk.checkAge(activity, setting, this::record);
        sdk.logOutPlatformSdk(null);
        assertEquals("[1 初始化成功, 10 4, 215 注销成功]", callbacks.toString());
    }

    @Test
    public void backKeyFinishesTheActivityAndGivesTwoHundredFortyOne() {
        // Keys other than back do nothing and give no callback, while back finishes the activity
        // and gives 241. exitGame returns false in both cases.
        assertFalse(sdk.exitGame(activity, KeyEvent.KEYCODE_MENU, null, (code, msg) -> callbacks.add(code + " " + msg)));
        assertFalse(activity.isFinishing());
        assertFalse(sdk.exitGame(activity, KeyEvent.KEYCODE_BACK, null, (code, msg) -> callbacks.add(code + " " + msg)));
        assertTrue(activity.isFinishing());
        assertEquals("[1 初始化成功, 241 退出成功]", callbacks.toString());
    }

    /**
     * Matches the SDK's three-argument callback; the flag is ignored.
     */
    private void record(int code, String msg, boolean flag) {
        callbacks.add(code + " " + msg);
    }

    /** Runs the main looper until the login check's answer has given a second callback, after init's. */
    private void awaitServersAnswer() throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about 5 s, without failing itself; the caller's
        // assertions then fail if no answer came.
        for (int i = 0; i < 500 && callbacks.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

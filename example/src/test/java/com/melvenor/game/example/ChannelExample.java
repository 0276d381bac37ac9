/*
 * Runs one channel plug-in through its IPlatformSdk calls in a fixed order on a single Robolectric
 * activity, after pointing TwitterRestClient at the local stub server. The answers counter, raised
 * by answer from both listener types, is the shared state: a step that replies asynchronously
 * records the counter, makes its call, then polls with await. For the leyou channel the run also
 * drives pages itself, finding them with page, and waits for the role upload at the stub server.
 * Role and order data both come from the one Properties file, through role and payData.
 */
package com.melvenor.game.example;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.melvenor.game.common.TwitterRestClient;
import com.melvenor.game.sdk.CallBackListener;
import com.melvenor.game.sdk.GameSdkSetting;
import com.melvenor.game.sdk.data.bean.GameRoleInfo;
import com.melvenor.game.sdk.platform.IPlatformSdk;
import com.melvenor.game.sdk.platform.PayData;
import com.melvenor.game.sdk.platform.PlatformCallBackListener;
import com.melvenor.game.sdk.platform.leyou.LYGameSdkImpl;
import com.melvenor.game.sdk.platform.shule.ShuLeGameSdkImpl;
import com.melvenor.game.stubserver.StubServer;
import com.norriria.usrcck.units.TempView;
import com.norriria.usrcck.units.WebObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the SDK host for one channel. It reads the input file that -Dinput names, starts the stub
 * server, creates the channel's plug-in on an activity and runs its calls in a game's order. It prints every
 * callback, the SDK's log (the URL of each NorriRia page that opens among it) and what the stub server receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
    private int answers;

    @Test
    public void run() throws Exception {
        Properties input = new Properties();
        // The path comes from -Dinput, else leyou.properties in the working directory; reading
        // through a UTF-8 Reader keeps non-ASCII names intact, which Properties.load on a raw
        // stream (read as ISO-8859-1) would not.
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("input", "leyou.properties")),
                StandardCharsets.UTF_8)) {
            input.load(reader);
        }
        StubServer.start();
        System.setProperty(TwitterRestClient.SERVER_PROPERTY, "http://127.0.0.1:" + StubServer.PORT);
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any other channel value, or none, selects the ShuLe plug-in and skips the leyou-only
        // page and upload steps.
        boolean leyou = "leyou".equals(input.getProperty("channel"));
        IPlatformSdk sdk = leyou ? new LYGameSdkImpl() : new ShuLeGameSdkImpl();
        GameSdkSetting setting = new GameSdkSetting();
        PlatformCallBackListener print = (code, msg, flag) -> answer(code, msg);
        CallBackListener printExitOrLogout = this::answer;

        step("logout listener and init");
        sdk.setOnLogoutListener(printExitOrLogout);
        sdk.initPlatformSdk(activity, setting, print);

        step("login");
        int before = answers;
        sdk.loginPlatformSdk(activity, setting, print);
        // The login page must already be attached when loginPlatformSdk returns, because page is
        // read here without waiting; if it is absent, page gives null and the chained call fails.
        if (leyou) {
            // acts as the login page: it reports the user through the page's bridge
            ((WebObject) shadowOf(page(activity).getWebView()).getJavascriptInterface("android"))
                    .sdk_login_success(input.getProperty("uid", ""));
        }
        // Gives up after 500 rounds of 10 ms, about 5 s, without failing; the run goes on either
        // way.
        await(() -> answers > before);

        step("role report");
        sdk.commitGameRole(activity, role(input));
        // lastReceived matches by prefix over every request since the server started, so an
        // earlier upload in the same JVM also ends this wait.
        if (leyou) await(() -> StubServer.lastReceived("/role/upload") != null);

        step("pay (the billing side answers unpaid: the example never pays)");
        int beforePay = answers;
        sdk.payPlatformSdk(activity, payData(input), setting, print);
        // For leyou a page in the content view counts as the pay answer, and for ShuLe any
        // callback does. The message prints only when that answer is still missing after the full
        // wait.
        if (!await(() -> leyou ? page(activity) != null : answers > beforePay)) System.out.println("no recharge page opened");

        step("age check");
        sdk.checkAge(activity, setting, print);

        step("lifecycle resume and stop");
        sdk.getLifecycle().onResume(activity);
        sdk.getLifecycle().onStop(activity);

        step("exit with the back key");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        System.out.println("exitGame returned " + sdk.exitGame(activity, KeyEvent.KEYCODE_BACK, back, printExitOrLogout));

        step("logout");
        sdk.logOutPlatformSdk(printExitOrLogout);

        step("names and splash flag");
        System.out.println(sdk.getPlatformName(activity) + " " + sdk.getPayWayCode(activity) + " splash=" + sdk.hasSplashPage());
    }

    private void answer(int code, String msg) {
        answers++;
        System.out.println(">>> callback " + code + " " + msg);
    }

    private static void step(String name) {
        System.out.println("=== " + name);
    }

    /**
     * Absent string keys leave fields null. Balance and uploadType default to 0 and 2, but a value
     * that is not a number throws and ends the run.
     */
    private static GameRoleInfo role(Properties input) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId(input.getProperty("role.serverId"));
        role.setServerName(input.getProperty("role.serverName"));
        role.setRoleId(input.getProperty("role.id"));
        role.setRoleName(input.getProperty("role.name"));
        role.setRoleLevel(input.getProperty("role.level"));
        role.setRoleVip(input.getProperty("role.vip"));
        role.setPartyName(input.getProperty("role.party"));
        role.setBalance(Long.parseLong(input.getProperty("role.balance", "0")));
        role.setFightingCapacity(input.getProperty("role.fightingCapacity"));
        role.setUploadType(Integer.parseInt(input.getProperty("role.uploadType", "2")));
        return role;
    }

    private static PayData payData(Properties input) {
        PayData payData = new PayData();
        payData.setBoRanOrderNum(input.getProperty("order.number"));
        // The server and role fields reuse the role.* keys that role reads. Money is parsed as a
        // float, so order.money=6.00 gives 6.0f and an absent key gives 0.
        payData.setMoney(Float.parseFloat(input.getProperty("order.money", "0")));
        payData.setProductId(input.getProperty("order.productId"));
        payData.setProductName(input.getProperty("order.productName"));
        payData.setProductDec(input.getProperty("order.productDesc"));
        payData.setServerName(input.getProperty("role.serverName"));
        payData.setRoleId(input.getProperty("role.id"));
        payData.setRoleName(input.getProperty("role.name"));
        payData.setRoleLevel(input.getProperty("role.level"));
        payData.setRoleVip(input.getProperty("role.vip"));
        payData.setPartyName(input.getProperty("role.party"));
        return payData;
    }

    /**
     * Looks only at direct children of the content frame and returns the first TempView, or null,
     * so a page nested deeper is not found.
     */
    private static TempView page(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TempView) return (TempView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * Each round runs the main looper's queued tasks, where TwitterRestClient posts its replies,
     * then sleeps 10 ms so background threads can progress. The final check also reports a
     * condition that became true during the last sleep.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}

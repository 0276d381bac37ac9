/*
 * Drives the SDK for the game. init stores the activity, reads the manifest settings, wraps the
 * game's callback in a BstProxyManager and answers init success or failure. The Sdk* methods then
 * open the login or recharge page as a TempView added over the activity, or post role data to the
 * server on a background thread. At most one page exists at a time: showPage closes the current
 * one first, and the proxy closes it when a login or payment ends. init must run before any page,
 * logout or upload call, because these use the activity, the proxy and the loaded domain.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.TempView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The NorriRia SDK's entry point. Its login and recharge pages open over the game's activity in a
 * TempView, one page at a time, with URLs relative to the configured domain.
 */
public class NorriRiaManager {
    private static final String TAG = "NorriRiaManager";
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    private static NorriRiaManager instance;

    private Activity activity;
    private BstProxyManager proxy;
    /**
     * The page now on the screen, or null when none is open.
     */
    private TempView page;

    public static synchronized NorriRiaManager getInstance() {
        if (instance == null) {
            instance = new NorriRiaManager();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity, GCallback callback) {
        this.activity = activity;
        proxy = new BstProxyManager(callback);
        BstConfig.load(activity);
        // A null or empty APP_ID reports init failure; the domain is not checked here.
        if (TextUtils.isEmpty(BstConfig.APP_ID)) {
            proxy.sdk_init_fail();
        } else {
            proxy.sdk_init_success();
        }
    }

    public void SdkShowLogin() {
        // Builds a relative URL such as sdk/login?app_id=123, and TempView.loadUrl then puts the
        // configured domain in front of it.
        showPage(Uri.parse("sdk/login").buildUpon().appendQueryParameter("app_id", BstConfig.APP_ID).build().toString());
    }

    public void SdkShowRecharge(GameRoleData roleData, OrderInfo orderInfo, String timestamp, String sign) {
        // The query order is app_id, then the order's fields, then the role's fields, then
        // timestamp and sign. Each map keeps its insertion order, and appendQueryParameter
        // percent-encodes every value.
        Uri.Builder url = Uri.parse("sdk/recharge").buildUpon().appendQueryParameter("app_id", BstConfig.APP_ID);
        append(url, orderInfo.getParams());
        append(url, roleData.getParams());
        url.appendQueryParameter("timestamp", timestamp).appendQueryParameter("sign", sign);
        showPage(url.build().toString());
    }

    /** POSTs the role's fields to role/upload under the domain, off the UI thread. */
    public void SdkUploadGameRoleInfo(GameRoleData roleData) {
        // new BstConfig() only reads the static domain that load filled. If the domain is null the
        // URL becomes nullrole/upload, which new URL rejects with MalformedURLException; that is
        // an IOException, so it is caught and logged.
        final String url = new BstConfig().getBstDomain() + "role/upload";
        // getEncodedQuery yields the form body already encoded, for example
        // roleName=a%20b&roleLevel=2.
        final String form = append(new Uri.Builder(), roleData.getParams()).build().getEncodedQuery();
        // Network I/O on the main thread throws NetworkOnMainThreadException, which is why this
        // runs on its own thread. The game gets no callback for the upload, only a log line.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code completes the exchange, and the code is only logged.
                BstLog.i(TAG, "role upload: HTTP " + connection.getResponseCode());
            } catch (IOException e) {
                BstLog.e(TAG, "role upload failed: " + e);
            }
        }).start();
    }

    public void SdkLogout() {
        // Removes any open page before telling the game, so a login page that is still open
        // disappears as well.
        closePage();
        proxy.sdk_logout();
    }

    public void SdkChangeAccount() {
        // Logout runs first, so the game hears sdk_logout before the new login page opens.
        SdkLogout();
        SdkShowLogin();
    }

    public void onResume() {
        // Only the open page's WebView is resumed; when no page is open, both hooks do nothing.
        if (page != null) page.getWebView().onResume();
    }

    public void onStop() {
        // Pauses the WebView on stop rather than on pause, which pairs it with onResume.
        if (page != null) page.getWebView().onPause();
    }

    private void showPage(String url) {
        // Closing first keeps at most one TempView in the content view.
        closePage();
        page = new TempView(activity);
        // The URL is loaded before the view is attached, and addContentView uses the layout params
        // that TempView set on itself.
        page.loadUrl(activity, proxy, url);
        activity.addContentView(page, page.getLayoutParams());
    }

    void closePage() {
        if (page == null) return;
        // A page that was never attached, or was already removed, has no parent, so only the field
        // is cleared.
        if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
        page = null;
    }

    /**
     * Appends every entry in the map's iteration order and returns the same builder, so calls can
     * be chained.
     */
    private static Uri.Builder append(Uri.Builder builder, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }
}

package com.norriria.usrcck.units;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.norriria.usrcck.BstProxyManager;

/**
 * The pages' JavaScript bridge, registered as "android". A page reports through it; each report is handed
 * to the BstProxyManager on the UI thread, since the WebView calls in on a thread of its own.
 */
public class WebObject {
    private final Activity activity;
    private final BstConfig bstConfig = new BstConfig();
    private BstProxyManager gCallback;

    public WebObject(Activity activity) {
        this.activity = activity;
    }

    public void setgCallback(BstProxyManager gCallback) {
        this.gCallback = gCallback;
    }

    public BstConfig getBstConfig() {
        return bstConfig;
    }

    @JavascriptInterface
    public void sdk_login_success(String param) {
        activity.runOnUiThread(() -> gCallback.sdk_login_success(param));
    }

    @JavascriptInterface
    public void sdk_login_fail(int code, String reason) {
        activity.runOnUiThread(() -> gCallback.sdk_login_fail(code, reason));
    }

    @JavascriptInterface
    public void sdk_recharge_success(String param) {
        activity.runOnUiThread(() -> gCallback.sdk_recharge_success(param));
    }

    @JavascriptInterface
    public void sdk_recharge_fail(int code, String reason) {
        activity.runOnUiThread(() -> gCallback.sdk_recharge_fail(code, reason));
    }

    @JavascriptInterface
    public void relogin() {
        activity.runOnUiThread(() -> gCallback.relogin());
    }

    /** Called by the cancel button of the recharge page, through the script that TempView injects. */
    @JavascriptInterface
    public void onCancelPayment() {
        activity.runOnUiThread(() -> gCallback.close_sdk_rechargewindow());
    }
}

/*
 * Robolectric tests of how TempView loads pages and handles links. loadUrl puts the configured
 * domain in front of relative URLs and loads absolute ones unchanged. The page-finished hook
 * injects a script that calls the bridge registered as "android". The WebViewClient sends weixin:
 * links, and links to other sites, out to other activities. Every test passes a null callback,
 * since none of them reaches the bridge's methods.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempViewTest {

    @Test
    public void relativeUrlsGetTheDomainAndAbsoluteOnesStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BstConfig.load(activity);
        TempView relative = new TempView(activity);
        relative.loadUrl(activity, null, "sdk/login");
        assertEquals("http://127.0.0.1:18086/sdk/login", shadowOf(relative.getWebView()).getLastLoadedUrl());
        TempView absolute = new TempView(activity);
        // A URL with its own scheme is loaded exactly as given.
        absolute.loadUrl(activity, null, "https://pages.example/notice");
        assertEquals("https://pages.example/notice", shadowOf(absolute.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void cancelScriptCallsTheBridgeByItsRegisteredName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TempView view = new TempView(activity);
        view.loadUrl(activity, null, "https://pages.example/recharge");
        // onPageFinished is called by hand, because Robolectric loads no real page and never fires
        // it.
        shadowOf(view.getWebView()).getWebViewClient().onPageFinished(view.getWebView(), "https://pages.example/recharge");
        // The script has to name android.onCancelPayment, the name under which the WebObject is
        // registered, or the cancel button would reach nothing.
        assertTrue(shadowOf(view.getWebView()).getLastEvaluatedJavascript().contains(" android.onCancelPayment();"));
        assertTrue(shadowOf(view.getWebView()).getJavascriptInterface("android") instanceof WebObject);
    }

    @Test
    public void weixinLinksOpenWeChatOrToastWhenItIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TempView view = new TempView(activity);
        view.loadUrl(activity, null, "https://pages.example/service");
        WebViewClient client = shadowOf(view.getWebView()).getWebViewClient();

        // true means the WebView does not load the link itself; instead the link starts an
        // activity with the URL as its data and CATEGORY_BROWSABLE set.
        assertTrue(client.shouldOverrideUrlLoading(view.getWebView(), "weixin://biz/ww/profile/kf01"));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://biz/ww/profile/kf01", wechat.getDataString());
        assertTrue(wechat.hasCategory(Intent.CATEGORY_BROWSABLE));

        // checkActivities(true) makes startActivity fail when nothing can handle the intent, so
        // the second link finds no handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view.getWebView(), "weixin://biz/ww/kefu/https://work.weixin.qq.com/kfid/kf02"));
        // Nothing was started, and the toast 请检查是否已经安装微信 is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请检查是否已经安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserAndNotUnderTheBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BstConfig.load(activity);
        TempView view = new TempView(activity);
        view.loadUrl(activity, null, "sdk/login");
        WebViewClient client = shadowOf(view.getWebView()).getWebViewClient();

        // A link under the configured domain stays in the WebView and is loaded there.
        assertTrue(client.shouldOverrideUrlLoading(view.getWebView(), "http://127.0.0.1:18086/sdk/help"));
        assertEquals("http://127.0.0.1:18086/sdk/help", shadowOf(view.getWebView()).getLastLoadedUrl());
        // A link to another site is overridden but not loaded: the last loaded URL stays the help
        // page, and an ACTION_VIEW intent carries the link out of the page that has the bridge.
        assertTrue(client.shouldOverrideUrlLoading(view.getWebView(), "https://pages.example/next"));
        assertEquals("http://127.0.0.1:18086/sdk/help", shadowOf(view.getWebView()).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example/next", browser.getDataString());
    }
}

/*
 * Wraps the game's GCallback so that every page event passes through one object before the game
 * sees it. Each method forwards its arguments unchanged to the wrapped callback. Four of them
 * (login success, recharge success, recharge failure and the recharge window closing) first call
 * NorriRiaManager.closePage, so the page view is off the screen by the time the game reacts.
 * NorriRiaManager.init builds the instance, and showPage passes it to each TempView it opens.
 */
package com.norriria.usrcck;

import com.norriria.usrcck.units.GCallback;

/**
 * The GCallback that the pages talk to: it hands every event on to the game's GCallback, and takes the
 * open page off the screen once a login succeeds, a recharge ends or a payment is cancelled.
 */
public class BstProxyManager implements GCallback {
    /**
     * Must not be null, since no method checks it before forwarding.
     */
    private final GCallback gameCallback;

    /**
     * Package-private, so only code in com.norriria.usrcck creates the proxy; here that is
     * NorriRiaManager.init.
     */
    BstProxyManager(GCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    @Override
    public void sdk_login_fail(int code, String reason) {
        gameCallback.sdk_login_fail(code, reason);
    }

    @Override
    public void sdk_login_success(String param) {
        // Closing comes before forwarding on purpose. If the game's handler opens another page
        // through showPage, a closePage call made afterwards would remove that new page.
        NorriRiaManager.getInstance().closePage();
        gameCallback.sdk_login_success(param);
    }

    @Override
    public void show_sdk_webview_width(int radio) {
        gameCallback.show_sdk_webview_width(radio);
    }

    @Override
    public void sdk_recharge_success(String param) {
        NorriRiaManager.getInstance().closePage();
        gameCallback.sdk_recharge_success(param);
    }

    @Override
    public void sdk_recharge_fail(int code, String reason) {
        // A failed recharge closes the page, while sdk_login_fail above leaves the login page on
        // the screen.
        NorriRiaManager.getInstance().closePage();
        gameCallback.sdk_recharge_fail(code, reason);
    }

    @Override
    public void sdk_logout() {
        gameCallback.sdk_logout();
    }

    @Override
    public void sdk_init_success() {
        gameCallback.sdk_init_success();
    }

    @Override
    public void sdk_init_fail() {
        gameCallback.sdk_init_fail();
    }

    @Override
    public void show_sdk_webview() {
        gameCallback.show_sdk_webview();
    }

    @Override
    public void show_float_view(String param) {
        gameCallback.show_float_view(param);
    }

    @Override
    public void relogin() {
        gameCallback.relogin();
    }

    @Override
    public void js_create_order_success_callback(String param) {
        gameCallback.js_create_order_success_callback(param);
    }

    @Override
    public void exit_app() {
        gameCallback.exit_app();
    }

    @Override
    public void close_sdk_rechargewindow() {
        // Closes the page in the same way before the game is told.
        NorriRiaManager.getInstance().closePage();
        gameCallback.close_sdk_rechargewindow();
    }

    @Override
    public void hide_sdk_loginwindow() {
        gameCallback.hide_sdk_loginwindow();
    }
}

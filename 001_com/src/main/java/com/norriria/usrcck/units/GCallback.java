package com.norriria.usrcck.units;

/**
 * What the NorriRia SDK tells the game: init, login, recharge, logout and the pages' requests.
 */
public interface GCallback {
    void sdk_login_fail(int code, String reason);

    void sdk_login_success(String param);

    void show_sdk_webview_width(int radio);

    void sdk_recharge_success(String param);

    void sdk_recharge_fail(int code, String reason);

    void sdk_logout();

    void sdk_init_success();

    void sdk_init_fail();

    void show_sdk_webview();

    void show_float_view(String param);

    void relogin();

    void js_create_order_success_callback(String param);

    void exit_app();

    void close_sdk_rechargewindow();

    void hide_sdk_loginwindow();
}

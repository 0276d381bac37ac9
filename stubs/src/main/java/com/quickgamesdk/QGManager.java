// Stand-in for the QuickGame SDK (a sign-in and billing service, not to be had here). It signs in a numbered
// guest with a fresh token, logs the role and each order, and its billing answers unpaid: only a test's own
// call of setPaysForTest makes it pay.
package com.quickgamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quickgamesdk.callback.QGCallBack;
import com.quickgamesdk.entity.QGOrderInfo;
import com.quickgamesdk.entity.QGRoleInfo;

import java.util.UUID;

public class QGManager {
    private static final String TAG = "QGManager";
    private static String productCode;
    private static int signIns;
    private static String uid;
    private static String loginToken;
    private static QGCallBack logoutCallback;
    private static boolean paysForTest;

    public static void init(Activity activity, String productCode, QGCallBack callBack) {
        QGManager.productCode = TextUtils.isEmpty(productCode) ? null : productCode;
        if (QGManager.productCode == null) {
            callBack.onFailed("QuickGame init: no product code");
        } else {
            callBack.onSuccess();
        }
    }

    public static void login(Activity activity, QGCallBack callBack) {
        if (productCode == null) {
            callBack.onFailed("QuickGame login: not initialised");
            return;
        }
        uid = "guest" + (++signIns);
        loginToken = UUID.randomUUID().toString();
        Log.i(TAG, "login " + uid);
        callBack.onSuccess();
    }

    public static String getUID() {
        return uid;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    public static void setLogoutCallback(QGCallBack callBack) {
        logoutCallback = callBack;
    }

    public static void logout(Activity activity) {
        Log.i(TAG, "logout " + uid);
        uid = null;
        loginToken = null;
        if (logoutCallback != null) logoutCallback.onSuccess();
    }

    public static void hideFloat() {
    }

    public static void setGameRoleInfo(Activity activity, QGRoleInfo roleInfo) {
        Log.i(TAG, "setGameRoleInfo " + roleInfo);
    }

    public static void pay(Activity activity, QGRoleInfo roleInfo, QGOrderInfo orderInfo, QGCallBack callBack) {
        Log.i(TAG, "pay " + orderInfo + " for " + roleInfo);
        if (paysForTest) {
            callBack.onSuccess();
        } else {
            callBack.onFailed("未支付：计费替身不收款");
        }
    }

    public static void exit(Activity activity, QGCallBack callBack) {
        callBack.onSuccess();
    }

    /** For tests only: makes the billing stand-in answer paid. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }
}

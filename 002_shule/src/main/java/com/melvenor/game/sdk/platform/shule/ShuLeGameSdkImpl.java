/*
 * Connects the game SDK's platform interface to QGManager. Init loads the settings and registers
 * callbacks. Login runs QGManager's login, then has a server verify the token before reporting
 * success. Payment and role submission copy game data into QGManager objects, and exit and logout
 * also go through QGManager. Results reach the game as integer codes on the listener saved by each
 * entry call. Listeners and mActivity are shared fields set by those calls, so setOnLogoutListener
 * must run before any logout happens, and exit uses the activity saved by an earlier call.
 */
package com.melvenor.game.sdk.platform.shule;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.melvenor.game.common.TwitterRestClient;
import com.melvenor.game.sdk.CallBackListener;
import com.melvenor.game.sdk.GameSdkSetting;
import com.melvenor.game.sdk.data.bean.GameRoleInfo;
import com.melvenor.game.sdk.platform.IPlatformSdk;
import com.melvenor.game.sdk.platform.IPlatformSdkLifecycle;
import com.melvenor.game.sdk.platform.PayData;
import com.melvenor.game.sdk.platform.PlatformCallBackListener;
import com.melvenor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.melvenor.game.sdk.util.SboRanApplicationUtils;
import com.quickgamesdk.QGManager;
import com.quickgamesdk.callback.QGCallBack;
import com.quickgamesdk.entity.QGOrderInfo;
import com.quickgamesdk.entity.QGRoleInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShuLeGameSdkImpl implements IPlatformSdk {
    private static final String TAG = "heihei_SDK";
    private Activity mActivity;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private CallBackListener mOnExitGameListener;
    private CallBackListener mLogOutPlatformCallBackListener;
    private PlatformCallBackListener mInitPlatformCallBackListener;
    private ShuLeGameLifecycleImpl mPlatformLifecycleImpl;
    private String json;
    private String userToken;
    private String appId;
    private GameRoleInfo info;

    @Override
    public void initPlatformSdk(Activity activity, GameSdkSetting sboranSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        mInitPlatformCallBackListener = platformCallBackListener;
        mPlatformLifecycleImpl = new ShuLeGameLifecycleImpl();
        Log.i(TAG, "初始化1");
        // The settings are read only while productCode is still null, so a later init reuses them.
        // If the asset cannot be read or has no productCode line, it is read again on every init.
        // The application utility's onCreate runs only in this same branch.
        if (ShuLeGameData.productCode == null) {
            try {
                ShuLeGameData.initData(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SboRanApplicationUtils.onCreate(activity.getApplication());
        }
        Log.i(TAG, "初始化over");
        sdkInit(activity);
    }

    private void sdkInit(Activity activity) {
        // This is registered before init. It reads the logout listener field when it fires and
        // reports code 215 on both success and failure, so setOnLogoutListener must have been
        // called by then.
        QGManager.setLogoutCallback(new QGCallBack() {
            @Override
            public void onSuccess() {
                QGManager.hideFloat();
                mLogOutPlatformCallBackListener.callBack(215, "注销成功");
            }

            @Override
            public void onFailed(String msg) {
                mLogOutPlatformCallBackListener.callBack(215, "注销成功");
            }
        });
        // Reports code 1 on success and 2 on failure. productCode comes from the asset read above
        // and is passed as null if loading failed.
        QGManager.init(activity, ShuLeGameData.productCode, new QGCallBack() {
            @Override
            public void onSuccess() {
                // "初始化成功"
                Log.d(TAG, "init success");
                mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
            }

            @Override
            public void onFailed(String msg) {
                mInitPlatformCallBackListener.callBack(2, "初始化失败", false);
            }
        });
    }

    @Override
    public void loginPlatformSdk(Activity activity, GameSdkSetting sboranSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        mLoginPlatformCallBackListener = platformCallBackListener;
        // An exception while starting login is only printed, and the login listener then gets no
        // call.
        try {
            System.out.println("调用登陆");
            doLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doLogin() {
        QGManager.login(mActivity, new QGCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "login success" + QGManager.getUID());
                // The game is not told of the login yet. The token and UID first go to the server
                // check below, while a platform login failure reports code 5 with the platform's
                // message.
                loginCheck(mActivity, QGManager.getLoginToken(), QGManager.getUID());
            }
            @Override
            public void onFailed(String msg) {
                mLoginPlatformCallBackListener.callBack(5, msg, false);
            }
        });
    }
    /**
     * Posts the uid and token to a verification address that ends in productCode. The reply
     * arrives asynchronously, so this method returns before any result. Errors while building the
     * request are only printed and leave the listener uncalled.
     */
    private void loginCheck(Activity activity, String token, String uid) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            Log.i("登录验证==>", "appId:" + ShuLeGameData.productCode + "username" + uid);
            TwitterRestClient.post("https://sdkpayapi.example/paysdk/sdklogin/shule/" + ShuLeGameData.productCode, map, new SdkAsyncHttpStandardResponseHandler() {
                @Override
                public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    mLoginPlatformCallBackListener.callBack(5, "登录验证失败", false);
                }

                @Override
                public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                    try {
                        Log.i("登录验证==>", "" + new String(response));
                        JSONObject jsonObject = new JSONObject(new String(response));
                        // Only a JSON "code" of 1 counts as verified, and the game then receives
                        // the uid under code 3. Anything else, a body that is not JSON or a failed
                        // request gives code 5.
                        if (jsonObject.optInt("code") == 1) {
                            // "登录验证成功"
                            mLoginPlatformCallBackListener.callBack(3, uid, false);
                        } else {
                            // "登录验证失败"
                            mLoginPlatformCallBackListener.callBack(5, "登录验证失败", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoginPlatformCallBackListener.callBack(5, "登录验证失败", false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void payPlatformSdk(Activity activity, PayData payData, GameSdkSetting sboranSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        mPayPlatformCallBackListener = platformCallBackListener;

        // Each role or order text that is null or empty falls back to the string "2"; an empty
        // role name, for example, is sent as "2". The game's order number fills both the extras
        // parameter and the product order id.
        QGOrderInfo mOrderInfo = new QGOrderInfo();
        QGRoleInfo mRoleInfo = new QGRoleInfo();
        mRoleInfo.setRoleId(TextUtils.isEmpty(payData.getRoleId()) ? "2" : payData.getRoleId());
        mRoleInfo.setRoleLevel(TextUtils.isEmpty(payData.getRoleLevel()) ? "2" : payData.getRoleLevel());
        mRoleInfo.setRoleName(TextUtils.isEmpty(payData.getRoleName()) ? "2" : payData.getRoleName());
        mRoleInfo.setServerName(TextUtils.isEmpty(payData.getServerName()) ? "2" : payData.getServerName());
        mRoleInfo.setVipLevel(TextUtils.isEmpty(payData.getRoleVip()) ? "2" : payData.getRoleVip());

        // The amount is the string form of whatever getMoney returns, and the count is always one.
        mOrderInfo.setAmount(String.valueOf(payData.getMoney()));
        mOrderInfo.setCount(1);
        mOrderInfo.setExtrasParams(TextUtils.isEmpty(payData.getBoRanOrderNum()) ? "2" : payData.getBoRanOrderNum());
        mOrderInfo.setPayParam(TextUtils.isEmpty(payData.getProductDec()) ? "2" : payData.getProductDec());
        mOrderInfo.setOrderSubject(TextUtils.isEmpty(payData.getProductName()) ? "2" : payData.getProductName());
        mOrderInfo.setProductOrderId(TextUtils.isEmpty(payData.getBoRanOrderNum()) ? "2" : payData.getBoRanOrderNum());
        // Success and failure both report code 6. Only the message tells them apart: on failure it
        // is the platform's text.
        QGManager.pay(mActivity, mRoleInfo, mOrderInfo, new QGCallBack() {
            @Override
            public void onSuccess() {
                mPayPlatformCallBackListener.callBack(6, "支付成功", false);
            }

            @Override
            public void onFailed(String msg) {
                mPayPlatformCallBackListener.callBack(6, msg, false);
            }
        });
    }

    @Override
    public void commitGameRole(Activity activity, GameRoleInfo gameRoleInfo) {
        // The role is stored in info and mActivity is updated, because the submission below uses
        // the saved activity rather than the parameter.
        mActivity = activity;
        info = gameRoleInfo;
        doGameRole(gameRoleInfo);
    }

    private void doGameRole(GameRoleInfo gameRoleInfo) {
        QGRoleInfo roleInfo = new QGRoleInfo();
        // Uses the same "2" fallback as payment, except the balance, which is converted with
        // String.valueOf and gets no fallback.
        roleInfo.setBalance(String.valueOf(gameRoleInfo.getBalance()));
        roleInfo.setPartyName(TextUtils.isEmpty(gameRoleInfo.getPartyName()) ? "2" : gameRoleInfo.getPartyName());
        roleInfo.setRoleId(TextUtils.isEmpty(gameRoleInfo.getRoleId()) ? "2" : gameRoleInfo.getRoleId());
        roleInfo.setRoleLevel(TextUtils.isEmpty(gameRoleInfo.getRoleLevel()) ? "2" : gameRoleInfo.getRoleLevel());
        roleInfo.setRoleName(TextUtils.isEmpty(gameRoleInfo.getRoleName()) ? "2" : gameRoleInfo.getRoleName());
        roleInfo.setServerName(TextUtils.isEmpty(gameRoleInfo.getServerName()) ? "2" : gameRoleInfo.getServerName());
        roleInfo.setVipLevel(TextUtils.isEmpty(gameRoleInfo.getRoleVip()) ? "2" : gameRoleInfo.getRoleVip());
        QGManager.setGameRoleInfo(mActivity, roleInfo);
    }

    @Override
    public void checkAge(Activity activity, GameSdkSetting sboranSdkSetting, PlatformCallBackListener platformCallBackListener) {
        // Reports code 10 with the fixed text "4" without asking the platform, and the call to
        // doCheckAge that follows has an empty body.
        Log.i(TAG, "研发获取身份信息:" + json);
        platformCallBackListener.callBack(10, String.valueOf(4), false);
        doCheckAge();
    }

    public void doCheckAge() {
    }

    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, CallBackListener onExitGameListener) {
        mOnExitGameListener = onExitGameListener;
        // Only the back key starts the platform exit flow. On success the activity saved by the
        // last entry call is finished and code 241 is reported, while failure reports nothing. The
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QGManager.exit(activity, new QGCallBack() {
                @Override
                public void onSuccess() {
                    mActivity.finish();
                    mOnExitGameListener.callBack(241, "退出成功");
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }
        return false;
    }

    @Override
    public void setOnLogoutListener(CallBackListener onLogoutListener) {
        mLogOutPlatformCallBackListener = onLogoutListener;
    }

    @Override
    public void logOutPlatformSdk(CallBackListener onLogoutListener) {
        // The listener passed in is not used. The result comes through the logout callback
        // registered in sdkInit, which uses the listener stored by setOnLogoutListener. mActivity
        // must already be set by an earlier call.
        QGManager.logout(mActivity);
    }

    @Override
    public void setOnAuthenticationListener(CallBackListener onAuthenticationListener) {

    }

    @Override
    public void onLiuLianInitComplete(Activity activity, GameSdkSetting sboranSdkSetting) {

    }

    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void closeFloatView(Activity activity) {
    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        // Null until initPlatformSdk has run.
        return mPlatformLifecycleImpl;
    }

    @Override
    public String getPlatformName(Activity activity) {
        return "shule";
    }

    @Override
    public String getPayWayCode(Activity activity) {
        return "shule_sdk";
    }

    @Override
    public boolean hasSplashPage() {
        return true;
    }
}

/*
 * Adapts the game's platform-neutral SDK interface to `NorriRiaManager`. Init loads the ini
 * settings once and registers a single `GCallback`, whose events are routed to the listeners
 * stored by the init, login, pay and logout entry points. Login runs `SdkShowLogin`, then
 * `sdk_login_success`, then a server check in `loginCheck`. Payment runs `getPay_sign` for a
 * server signature, then `doPay`, which opens the recharge screen. `userId` from login, `info`
 * from `commitGameRole` and `timestamp` from the sign request are shared fields, so init, login
 * and role commit must come before any payment.
 */
package com.melvenor.game.sdk.platform.leyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.GCallback;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * leyou渠道sdk实现类
 */
public class LYGameSdkImpl implements IPlatformSdk {
    private static final String TAG = "heihei_SDK";

    /**
     * Filled only by `sdk_login_success` and sent as "uid" in the sign request, so it is null
     * until a login succeeds.
     */
    private String userId;                //返回的用户ID

    private String userToken;
    /**
     * Written by `getPay_sign` and read inside its HTTP callback. If a second payment starts
     * before the first response arrives, the first recharge receives the newer value.
     */
    private String timestamp;
    private String json;

    private LYGameLifecycleImpl               mPlatformLifecycleImpl;                   //生命周期回调interface

    /**
     * Each listener is stored by its matching entry point and called from `GCallback` without a
     * null check. Init must therefore run before its callback fires, login before login events,
     * pay before `sdk_recharge_success`, and `setOnLogoutListener` before `sdk_logout`.
     */
    private PlatformCallBackListener          mInitPlatformCallBackListener;             //初始化回调监听器
    private PlatformCallBackListener          mLoginPlatformCallBackListener;             //登录回调监听器
    private PlatformCallBackListener          mPayPlatformCallBackListener;              //支付回调监听器
    private CallBackListener                  mOnExitGameListener;                      //退出回调监听器
    private CallBackListener                  mLogOutPlatformCallBackListener;              //注销退出回调监听器

    private GameRoleInfo info;

    /**
     * Replaced by every entry point that receives an activity, so it always holds the most recent
     * caller.
     */
    private Activity mActivity;


    @Override
    public void initPlatformSdk(Activity context,
                                GameSdkSetting sboranSdkSetting, PlatformCallBackListener callBack) {

        mActivity = context;
        mInitPlatformCallBackListener = callBack;
        mPlatformLifecycleImpl = new LYGameLifecycleImpl();
        Log.i(TAG, "初始化1");

        // `appKey` serves as the "already loaded" flag. If `leyou.ini` has no `appKey` line, both
        // the file read and `SboRanApplicationUtils.onCreate` repeat on every init.
        if (LYGameData.appKey==null){
            try {
                LYGameData.initData(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SboRanApplicationUtils.onCreate(context.getApplication());
        }
        Log.i(TAG, "初始化over");

        // The manager gets `onCreate` with this activity before `sdkInit` registers the callback.
        // The init result comes back later through `sdk_init_success` or `sdk_init_fail`, not as a
        // return value.
        NorriRiaManager.getInstance().onCreate(context);
        sdkInit(context);
    }
    /**
     * sdk初始化
     */
    private void sdkInit(Activity context) {
        // Result codes sent to the game: 1 and 2 for init success and failure, 5 for login
        // failure, 6 for recharge success, and 215 for logout. Code 3 is sent later from
        // `loginCheck`.
        NorriRiaManager.getInstance().init(context, new GCallback() {

            @Override
            public void sdk_login_fail(int code, String reason) {
                // A channel login failure skips the server check and forwards the SDK's reason
                // text with code 5. The numeric code is dropped.
                mLoginPlatformCallBackListener.callBack(5, reason, false);
            }

            @Override
            public void sdk_login_success(String param) {
                // The same string is passed as both username and token. `loginCheck` sends only
                // the token as "uid", and 3 reaches the game only after the server accepts it.
                userId = param;
                loginCheck(mActivity,param, param);
            }

            @Override
            public void show_sdk_webview_width(int radio) {
            }

            @Override
            public void sdk_recharge_success(String param) {
                // The SDK's parameter is ignored. The game receives only code 6 and must confirm
                // the order through its own server.
                mPayPlatformCallBackListener.callBack(6, "支付成功", false);
            }

            // A recharge failure sends nothing to the pay listener, so the game gets no callback
            // for a failed payment.
            @Override
            public void sdk_recharge_fail(int code, String reason) {
            }

            @Override
            public void sdk_logout() {
                mLogOutPlatformCallBackListener.callBack(215,"注销成功");

            }

            @Override
            public void sdk_init_success() {
                Log.i("GCallback", "初始化成功");
                mInitPlatformCallBackListener.callBack(1,"初始化成功",false);


            }

            @Override
            public void sdk_init_fail() {
                Log.i("GCallback", "初始化失败");
                mInitPlatformCallBackListener.callBack(2,"初始化失败",false);
            }

            @Override
            public void show_sdk_webview() {
            }

            @Override
            public void show_float_view(String param) {
            }

            @Override
            public void relogin() {
                // An account switch requested by the SDK is passed straight back to it. The game
                // hears about the new login through `sdk_login_success` or `sdk_login_fail`.
                NorriRiaManager.getInstance().SdkChangeAccount();
            }

            @Override
            public void js_create_order_success_callback(String param) {
            }

            @Override
            public void exit_app() {
            }

            @Override
            public void close_sdk_rechargewindow() {
            }

            @Override
            public void hide_sdk_loginwindow() {
            }
        });
    }



    @Override
    public void loginPlatformSdk(Activity activity,
                                 GameSdkSetting sboranSdkSetting, PlatformCallBackListener callBack) {
        //开始登陆渠道
        mActivity = activity;
        mLoginPlatformCallBackListener = callBack;
        try {
            System.out.println("调用登陆");
            // Any exception from showing the login UI is only printed, and the login listener is
            // not called.
            doLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录
    private void doLogin(){
        NorriRiaManager.getInstance().SdkShowLogin();
    }


    @Override
    public void payPlatformSdk(Activity activity, PayData payData,
                               GameSdkSetting sboranSdkSetting, PlatformCallBackListener callBack) {
        //开始渠道支付，先获取签名，再进入支付中心
        mActivity = activity;
        mPayPlatformCallBackListener = callBack;
        // Payment takes two steps: the server signs the order first, then doPay opens the channel
        // recharge.
        getPay_sign(mActivity,payData,"");
    }

    @Override
    public void commitGameRole(Activity context, GameRoleInfo roleInfo) {
        mActivity = context;
        // doPay reads this for server and role fields, so a role must be committed before any
        // payment.
        info = roleInfo;
        doGameRole(roleInfo);
    }
    /**
     * Copies the committed role into the channel's role object. Each empty text field becomes "无",
     * and the balance is converted with `String.valueOf`, so it is never blank.
     */
    private void doGameRole(GameRoleInfo roleInfo){
        GameRoleData gameRoleData = new GameRoleData();
        gameRoleData.setServerId(TextUtils.isEmpty(roleInfo.getServerId())?"无":roleInfo.getServerId());// (必传)参数说明：*为研发提供游戏服务器id,如果无id区分,可以传服务器名称
        gameRoleData.setServerName(TextUtils.isEmpty(roleInfo.getServerName())?"无":roleInfo.getServerName());// (必传)参数说明：*为研发提供游戏服务器name,没有名字,可以传id
        gameRoleData.setRoleId(TextUtils.isEmpty(roleInfo.getRoleId())?"无":roleInfo.getRoleId());// (必传)参数说明：用户角色id
        gameRoleData.setRoleName(TextUtils.isEmpty(roleInfo.getRoleName())?"无":roleInfo.getRoleName());// (必传)参数说明：*为用户角色名称
        gameRoleData.setRoleLevel(TextUtils.isEmpty(roleInfo.getRoleLevel())?"无":roleInfo.getRoleLevel());// (必传)参数说明：*为用户角色等级
        gameRoleData.setRoleBalance(String.valueOf(roleInfo.getBalance()));// (可传)params说明:游戏币余额
        // The party name fills both the party id here and the party name below. No separate party
        // id is read from the role.
        gameRoleData.setPartyRoleId(TextUtils.isEmpty(roleInfo.getPartyName())?"无":roleInfo.getPartyName());// (可传)params说明:角色所属帮派id，没有帮派传“帮派id”
        gameRoleData.setRolePower(TextUtils.isEmpty(roleInfo.getFightingCapacity())?"无":roleInfo.getFightingCapacity());// (可传)params说明:角色战力
        gameRoleData.setVipLevel(TextUtils.isEmpty(roleInfo.getRoleVip())?"无":roleInfo.getRoleVip());// (可传)params说明:游戏vip等级
        gameRoleData.setRoleGender("无");// (可传)params说明:角色性别
        gameRoleData.setPartyName(TextUtils.isEmpty(roleInfo.getPartyName())?"无":roleInfo.getPartyName());// (可传)params说明:角色所属帮派，没有帮派传“帮派”
        gameRoleData.setProfessionId("无");// (可传)params说明:角色职业id
        gameRoleData.setProfession("无");// (可传)params说明:角色职业
        gameRoleData.setFriendList("[]");// (可传)params说明:好友关系列表，json字符串，例如："[{'gameRoleID ','gameRoleName','serverID','serverName'}]"
        // Upload types 2, 3 and 4 map to the enter-server, create-role and level-up events. For
        // any other type, such as 1, no event name is set but the role is still uploaded.
        switch (roleInfo.getUploadType()) {
            case 2:
                gameRoleData.setEventName("进入服务器");
                break;
            case 3:
                gameRoleData.setEventName("创角");
                break;
            case 4:
                gameRoleData.setEventName("升级");
                break;
            default:
                break;
        }
        NorriRiaManager.getInstance().SdkUploadGameRoleInfo(gameRoleData);		//上报游戏提供的角色信息
    }


    /**
     * Reports code 10 with the message "4" at once, without asking the channel. `doCheckAge` then
     * runs and does nothing.
     */
    @Override
    public void checkAge(Activity context,
                         GameSdkSetting sboranSdkSetting, PlatformCallBackListener callBack) {

        Log.i(TAG,"研发获取身份信息:"+json);
        callBack.callBack(10, String.valueOf(4), false);
        doCheckAge();
    }

    public void doCheckAge(){

    }


    /**
     * Returns false so the game runs its own exit flow. The callback is only stored.
     */
    @Override
    public boolean exitGame(Activity context, int keyCode, KeyEvent event,
                            CallBackListener callBack) {
        // 渠道不处理退出，交由游戏处理
        mOnExitGameListener = callBack;
        return false;
    }

    @Override
    public void setOnAuthenticationListener(CallBackListener callBack) {

    }

    @Override
    public void setOnLogoutListener(CallBackListener callBack) {
        mLogOutPlatformCallBackListener = callBack;
    }

    /**
     * The callback argument is not used. The logout result arrives through `sdk_logout` to the
     * listener set by `setOnLogoutListener`.
     */
    @Override
    public void logOutPlatformSdk(CallBackListener callBack) {
        NorriRiaManager.getInstance().SdkLogout();
    }

    @Override
    public void onLiuLianInitComplete(Activity context,
                                      GameSdkSetting sboranSdkSetting) {


    }

    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void closeFloatView(Activity activity) {
    }

    @Override
    public String getPlatformName(Activity activity) {

        return "leyou";

    }

    @Override
    public String getPayWayCode(Activity activity) {

        return "leyou_sdk";
    }

    @Override
    public boolean hasSplashPage() {
        return true;
    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        // Null until `initPlatformSdk` has created the lifecycle object.
        return mPlatformLifecycleImpl;
    }

    /**
     * Sends the channel token to the game server to verify the login. Results reach the login
     * listener from the HTTP callbacks. An exception thrown while building or posting the request
     * is only printed, and no listener is called.
     */
    private void loginCheck(final Activity context,final String username,String token) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid",token);
            Log.i("登录验证==>", "appId:"+LYGameData.appId+"token:"+token+"username"+token);
            // The endpoint path ends with the `appId` read from `leyou.ini`, so a missing file or
            // key puts "null" into the URL.
            TwitterRestClient.post("https://api.gamepay.example/paysdk/sdklogin/leyou/"+LYGameData.appId,params, new SdkAsyncHttpStandardResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                    try {
                        String s = new String(responseBody);
                        Log.i("登录验证==>", ""+s);
                        JSONObject jsonObject = new JSONObject(s);
                        // `optInt` returns 0 for a missing or non-numeric "code", which takes the
                        // failure branch.
                        int code = jsonObject.optInt("code");
                        // A response code of 1 means the login is valid, and the game receives
                        // code 3 with the token. Any other code, or a body that is not JSON, gives
                        // code 5.
                        if (code==1){
                            mLoginPlatformCallBackListener.callBack(3, token, false);
                        }else {
                            mLoginPlatformCallBackListener.callBack(5,"登录验证失败",false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        mLoginPlatformCallBackListener.callBack(5,"登录验证失败",false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                    // A network failure or error status also gives code 5.
                    error.printStackTrace();
                    mLoginPlatformCallBackListener.callBack(5,"登录验证失败",false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the game server to sign the order and sends the amount in cents. For example, a money
     * value of 6.0 becomes 600 and 0.99 becomes 99.
     */
    private void getPay_sign(Activity context,PayData payData,String interfaceType) {
        // 金额换算为分
        int money = Math.round(payData.getMoney() * 100);
        timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("cporder",payData.getBoRanOrderNum());
        params.put("uid",userId);
        // The body's `app_id` comes from `BstConfig`, while the URL path uses the ini `appId`.
        params.put("app_id",BstConfig.APP_ID);
        params.put("amount",String.valueOf(money));
        Log.i("登录验证==>", "appId:"+LYGameData.appId+"token:"+params.toString());
        TwitterRestClient.post("https://api.gamepay.example/paysdk/check/leyou/"+ LYGameData.appId,params, new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(s);
                    // If the response has no "data" object, `optJSONObject` returns null. The
                    // resulting exception is caught and printed, no recharge opens, and the pay
                    // listener is not called.
                    String pay_sign = jsonObject.optJSONObject("data").optString("sign");
                    doPay(pay_sign, payData, timestamp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // A failed sign request is only printed, so the game receives no pay callback.
                error.printStackTrace();
            }
        });
    }

    /**
     * 支付
     *
     * @param pay_sign 支付签名
     */
    private void doPay(String pay_sign,PayData payData, String timestamp) {

        // Builds the recharge role from two sources. Server, balance, power and VIP come from the
        // last committed role (`info`); role id, name and level come from the pay request. The
        // event name is fixed.
        GameRoleData gameRoleData = new GameRoleData();    //角色对象
        gameRoleData.setServerId(TextUtils.isEmpty(info.getServerId())?"无":info.getServerId());// (必传)参数说明：*为研发提供游戏服务器id,如果无id区分,可以传服务器名称
        gameRoleData.setServerName(TextUtils.isEmpty(info.getServerName())?"无":info.getServerName());// (必传)参数说明：*为研发提供游戏服务器name,没有名字,可以传id
        gameRoleData.setRoleId(TextUtils.isEmpty(payData.getRoleId())?"无":payData.getRoleId());// (必传)参数说明：用户角色id
        gameRoleData.setRoleName(TextUtils.isEmpty(payData.getRoleName())?"无":payData.getRoleName());// (必传)参数说明：*为用户角色名称
        gameRoleData.setRoleLevel(TextUtils.isEmpty(payData.getRoleLevel())?"无":payData.getRoleLevel());// (必传)参数说明：*为用户角色等级
        gameRoleData.setRoleBalance(String.valueOf(info.getBalance()));// (可传)params说明:游戏币余额
        gameRoleData.setPartyRoleId("无");// (可传)params说明:角色所属帮派id，没有帮派传“帮派id”
        gameRoleData.setRolePower(TextUtils.isEmpty(info.getFightingCapacity())?"无":info.getFightingCapacity());// (可传)params说明:角色战力
        gameRoleData.setVipLevel(TextUtils.isEmpty(info.getRoleVip())?"无":info.getRoleVip());// (可传)params说明:游戏vip等级
        gameRoleData.setRoleGender("无");// (可传)params说明:角色性别
        gameRoleData.setPartyName(TextUtils.isEmpty(info.getPartyName())?"无":payData.getPartyName());// (可传)params说明:角色所属帮派，没有帮派传“帮派”
        gameRoleData.setProfessionId("无");// (可传)params说明:角色职业id
        gameRoleData.setProfession("无");// (可传)params说明:角色职业
        gameRoleData.setFriendList("[]");// (可传)params说明:好友关系列表，json字符串，例如："[{'gameRoleID ','gameRoleName','serverID','serverName'}]"
        gameRoleData.setEventName("升级");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(TextUtils.isEmpty(payData.getBoRanOrderNum())?"无":payData.getBoRanOrderNum());// (必传)参数说明：cp订单号,cp务必保证唯一性
        // Unlike the sign request, this amount is in whole units rounded to the nearest integer.
        // For example, 6.0 becomes 6 and 6.4 also becomes 6.
        int amount = Math.round(payData.getMoney());// (必传)参数说明：支付金额,单位元
        orderInfo.setAmount(amount);
        orderInfo.setCount(1);// (必传)参数说明：购买物品数量
        orderInfo.setGoodsID(TextUtils.isEmpty(payData.getProductId())?"无":payData.getProductId());// (可传)参数说明：购买物品id
        orderInfo.setGoodsName(TextUtils.isEmpty(payData.getProductName())?"无":payData.getProductName());// (可传)参数说明：购买物品名称
        orderInfo.setGoodsDesc(TextUtils.isEmpty(payData.getProductDec())?"无":payData.getProductDec());// (可传)参数说明：购买物品描述
        orderInfo.setExtrasParams("[]");// (可传)参数说明：游戏扩展参数，json字符串，例如"[{'key1':'value1'},{'key2':'value2'}]"
        // The sign and timestamp must match what the server signed. Both are passed unchanged from
        // the sign response and the `timestamp` field.
        NorriRiaManager.getInstance().SdkShowRecharge(gameRoleData, orderInfo,timestamp, pay_sign);
    }

}

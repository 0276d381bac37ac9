// Stand-in for the SDK host (not in this repository): the channel plug-in interface that the host calls.
package com.melvenor.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.melvenor.game.sdk.CallBackListener;
import com.melvenor.game.sdk.GameSdkSetting;
import com.melvenor.game.sdk.data.bean.GameRoleInfo;

public interface IPlatformSdk {
    void initPlatformSdk(Activity activity, GameSdkSetting setting, PlatformCallBackListener callBack);

    void loginPlatformSdk(Activity activity, GameSdkSetting setting, PlatformCallBackListener callBack);

    void payPlatformSdk(Activity activity, PayData payData, GameSdkSetting setting, PlatformCallBackListener callBack);

    void commitGameRole(Activity activity, GameRoleInfo roleInfo);

    void checkAge(Activity activity, GameSdkSetting setting, PlatformCallBackListener callBack);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, CallBackListener callBack);

    void setOnAuthenticationListener(CallBackListener callBack);

    void setOnLogoutListener(CallBackListener callBack);

    void logOutPlatformSdk(CallBackListener callBack);

    void onLiuLianInitComplete(Activity activity, GameSdkSetting setting);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    String getPlatformName(Activity activity);

    String getPayWayCode(Activity activity);

    boolean hasSplashPage();

    IPlatformSdkLifecycle getLifecycle();
}

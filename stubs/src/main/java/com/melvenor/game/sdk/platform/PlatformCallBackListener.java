// Stand-in for the SDK host (not in this repository): how a channel answers init, login, pay and age check.
package com.melvenor.game.sdk.platform;

public interface PlatformCallBackListener {
    void callBack(int code, String msg, boolean flag);
}

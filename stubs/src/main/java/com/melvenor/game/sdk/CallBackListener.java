// Stand-in for the SDK host (not in this repository): how a channel answers exit and logout.
package com.melvenor.game.sdk;

public interface CallBackListener {
    void callBack(int code, String msg);
}

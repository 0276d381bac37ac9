// Stand-in for the QuickGame SDK (a sign-in and billing service, not to be had here): the answer of a call.
package com.quickgamesdk.callback;

public interface QGCallBack {
    void onSuccess();

    void onFailed(String msg);
}

/*
 * Receives the game activity's lifecycle events for this channel. `LYGameSdkImpl` creates one
 * instance in `initPlatformSdk` and returns it from `getLifecycle`, so none of these hooks runs
 * before that init. The channel manager singleton is reached through `getInstance()` on each call
 * rather than stored.
 */
package com.melvenor.game.sdk.platform.leyou;

import android.app.Activity;
import android.content.Intent;

import com.norriria.usrcck.NorriRiaManager;
import com.melvenor.game.sdk.platform.IPlatformSdkLifecycle;

/**
 * Channel lifecycle hooks. Only onResume and onStop are forwarded to NorriRiaManager, and every
 * other callback does nothing.
 */
public class LYGameLifecycleImpl implements IPlatformSdkLifecycle {

    @Override
    public void onCreate(Activity activity, Intent intent) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Called on every activity resume, not only the first, and with no check that channel init
        // has finished.
        NorriRiaManager.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        // Like `onResume`, this ignores which activity stopped and forwards the event to the
        // shared manager.
        NorriRiaManager.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        // `onDestroy` writes only a console line and does not forward anything to the manager.
        System.out.println("调用onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {


    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent data) {

    }


}

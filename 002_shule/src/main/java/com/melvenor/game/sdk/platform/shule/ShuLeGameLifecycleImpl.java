/*
 * Implements the platform lifecycle interface for the shule channel with empty bodies. Every hook
 * returns without acting, including those for permission results and activity results, so the
 * channel SDK receives none of the activity's events. Adding behaviour means filling in the
 * matching method; nothing here keeps state or needs calls in any order.
 */
package com.melvenor.game.sdk.platform.shule;

import android.app.Activity;
import android.content.Intent;

import com.melvenor.game.sdk.platform.IPlatformSdkLifecycle;

/**
 * Channel lifecycle hooks. QuickGame is told nothing of the activity's lifecycle, so every callback
 * does nothing.
 */
public class ShuLeGameLifecycleImpl implements IPlatformSdkLifecycle {

    @Override
    public void onCreate(Activity activity, Intent intent) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Permission results are dropped here too, so nothing in this channel sees them.
     */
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

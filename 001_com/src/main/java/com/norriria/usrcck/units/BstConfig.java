/*
 * Reads the SDK settings from the application's meta-data into static fields that every caller and
 * instance shares. load must run before APP_ID or getBstDomain is used; NorriRiaManager.init calls
 * it. getIsLandscape reports the activity's current orientation as one of Orientation's two
 * strings.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norriria.usrcck.type.Orientation;

/**
 * The SDK's settings, from the app manifest's meta-data: NORRIRIA_APP_ID and NORRIRIA_DOMAIN (the base
 * URL of the SDK's pages and API, ending in "/").
 */
public class BstConfig {
    public static String APP_ID;
    private static String domain;

    /**
     * A missing meta-data bundle or key leaves the field null. If the package lookup throws, both
     * fields keep their earlier values.
     */
    public static void load(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            APP_ID = metaData == null ? null : metaData.getString("NORRIRIA_APP_ID");
            domain = metaData == null ? null : metaData.getString("NORRIRIA_DOMAIN");
        } catch (PackageManager.NameNotFoundException e) {
            BstLog.e("BstConfig", "no meta-data: " + e);
        }
    }

    public static String getIsLandscape(Activity activity) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.Landscape : Orientation.Portrait;
    }

    /**
     * An instance method over static state, so every new BstConfig() returns the same domain.
     */
    public String getBstDomain() {
        return domain;
    }
}

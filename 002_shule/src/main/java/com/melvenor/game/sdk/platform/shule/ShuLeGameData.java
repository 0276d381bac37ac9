/*
 * Loads three settings from the shule.ini asset into static fields that the platform code reads
 * later. Lines are read one at a time, and blank lines or lines starting with a semicolon are
 * skipped.
 */
package com.melvenor.game.sdk.platform.shule;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShuLeGameData {
    public static String productCode;
    public static String appId;
    public static String mainActivity;

    public static void initData(Context context) throws IOException {
        InputStream ini = null;
        BufferedReader br = null;
        try {
            ini = context.getAssets().open("shule.ini");
            br = new BufferedReader(new InputStreamReader(ini));
            String data = null;
            while ((data = br.readLine()) != null) {
                if (!TextUtils.isEmpty(data) && !data.startsWith(";")) {
                    // A line matches if it contains a key anywhere, checked in this order, so only
                    // the first key found is set. productCode keeps everything after the first
                    // '=', so productCode=a=b gives a=b. The other two keys just have their prefix
                    // removed.
                    if (data.contains("productCode")) {
                        productCode = data.substring(data.indexOf("=") + 1);
                    } else if (data.contains("appId")) {
                        appId = data.replace("appId=", "");
                    } else if (data.contains("mainActivity")) {
                        mainActivity = data.replace("mainActivity=", "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
            if (ini != null) {
                ini.close();
            }
        }
    }
}

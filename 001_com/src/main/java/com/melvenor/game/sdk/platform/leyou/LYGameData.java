/*
 * Loads this channel's settings from the `leyou.ini` asset into static fields that the rest of the
 * channel code reads. `LYGameSdkImpl` calls `initData` only while `appKey` is still null, so the
 * file is read once if it supplies an `appKey` line.
 */
package com.melvenor.game.sdk.platform.leyou;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LYGameData {
    public static String appId;
    public static String appKey;
    public static String mainActivity;
    /**
     * Reads line by line and skips empty lines and lines starting with ';'. Later matching lines
     * overwrite earlier values. If the asset cannot be opened, the fields stay null.
     */
    public static void initData(Context context) throws IOException {
        InputStream inputStream = null;
        BufferedReader in = null;
        try {
            inputStream = context.getAssets().open("leyou.ini");
            in = new BufferedReader(new InputStreamReader(inputStream));
            String temp = null;
            while ((temp = in.readLine()) != null) {
                if (!TextUtils.isEmpty(temp))
                    if (!temp.startsWith(";")) {
                        // The keys are tested in this order, so a line containing both "appKey"
                        // and "appId" sets only `appKey`. The match is by substring, not by exact
                        // key name.
                        if (temp.contains("appKey")) {
                            // Takes everything after the first '='. If a line has no '=',
                            // `indexOf` gives -1 and the whole line is kept.
                            appKey = temp.substring(temp.indexOf("=") + 1);
                        } else if (temp.contains("appId")) {
                            // Removes the "appId=" text rather than splitting at '=', so
                            // "appId=123" yields "123".
                            appId = temp.replace("appId=", "");
                        } else if (temp.contains("mainActivity")) {
                            mainActivity = temp.replace("mainActivity=", "");
                        }
                    }
            }
        } catch (IOException e) {
            // A read error is only printed, and any values already parsed are kept. Exceptions
            // from `close` still propagate to the caller.
            e.printStackTrace();
        } finally {
            if (in != null)
                in.close();
            if (inputStream != null)
                inputStream.close();
        }
    }
}

/*
 * Thin wrappers that pass the tag and message to android.util.Log unchanged.
 */
package com.norriria.usrcck.units;

import android.util.Log;

public class BstLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

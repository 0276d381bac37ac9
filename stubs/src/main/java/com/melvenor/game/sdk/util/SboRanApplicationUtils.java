// Stand-in for the SDK host (not in this repository): its application set-up, which does nothing here.
package com.melvenor.game.sdk.util;

import android.app.Application;

public class SboRanApplicationUtils {
    public static void onCreate(Application application) {
    }
}

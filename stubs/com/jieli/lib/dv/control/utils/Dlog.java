// Stand-in for the Jieli DV SDK's Dlog (com.jieli.lib.dv.control), which no registry serves: logging.
package com.jieli.lib.dv.control.utils;

import android.util.Log;

public class Dlog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

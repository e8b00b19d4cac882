// Stand-in for Tinker's TinkerLog (com.tencent.tinker.lib.util), which the registry does not serve here; the messages go to the
// logger that Bugly sets, else to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    public interface TinkerLogImp {
        void v(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    private static TinkerLogImp imp;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        if (imp != null) imp.v(tag, msg, args); else Log.v(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        if (imp != null) imp.i(tag, msg, args); else Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        if (imp != null) imp.w(tag, msg, args); else Log.w(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        if (imp != null) imp.d(tag, msg, args); else Log.d(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        if (imp != null) imp.e(tag, msg, args); else Log.e(tag, format(msg, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (imp != null) imp.printErrStackTrace(tag, tr, format, args); else Log.e(tag, format(format, args), tr);
    }
}


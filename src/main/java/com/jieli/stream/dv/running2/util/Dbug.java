package com.jieli.stream.dv.running2.util;

import android.util.Log;

/**
 * printing log
 */
public class Dbug {
    /**
     * Off by default: every method below prints nothing until openOrCloseDebug(true) is called.
     */
    private static boolean IS_DEBUG = false; //控制打印信息（true -- 打印控制台输出, false -- 不打印控制台输出）
    private static final String TAG = "Logger";

    /**
     * Enable or disable print log
     *
     * @param openOrClose true--open,false--close
     */
    public static void openOrCloseDebug(boolean openOrClose) {
        IS_DEBUG = openOrClose;
    }

    /**
     * 打印Defaul Tag -- Debug模式
     *
     * @param debugInfo 要打印的信息
     */
    public static void v(String tag, String debugInfo) {
        // Output is always logged under TAG, whatever tag is passed.
        if (IS_DEBUG) {
            Log.v(TAG, debugInfo);
        }
    }

    /**
     * 打印Defaul Tag -- Debug模式
     *
     * @param debugInfo 要打印的信息
     */
    public static void i(String tag, String debugInfo) {
        if (IS_DEBUG) {
            Log.i(TAG, debugInfo);
        }
    }

    /**
     * 打印Defaul Tag -- Debug模式
     *
     * @param debugInfo 要打印的信息
     */
    public static void d(String tag, String debugInfo) {
        if (IS_DEBUG) {
            Log.d(TAG, debugInfo);
        }
    }

    /**
     * 打印Defaul Tag -- Debug模式
     *
     * @param debugInfo 要打印的信息
     */
    public static void w(String tag, String debugInfo) {
        if (IS_DEBUG) {
            Log.w(TAG, debugInfo);
        }
    }

    /**
     * 打印Defaul Tag -- Debug模式
     *
     * @param debugInfo 要打印的信息
     */
    public static void e(String tag, String debugInfo) {
        if (IS_DEBUG) {
            Log.e(TAG, debugInfo);
        }
    }

    /**
     * 打印当前线程和传入的对象信息
     *
     * @param object 要传入的打印对象
     */
    public static void p(Object object) {
        // Prefixes the current thread name and logs at error level.
        if (IS_DEBUG) {
            Log.e(TAG, Thread.currentThread().getName() + " ================== " + object);
        }
    }


    /**
     * Logs the current thread's whole stack as one error entry, one frame per line. The first
     * frames include getStackTrace and this method.
     */
    public static void printStackTrace() {
        if (IS_DEBUG) {
            String tagsString = "";

            StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement iterable_element : stElements) {
                tagsString += "\n" + iterable_element;
            }

            Log.e(TAG, tagsString);
        }
    }
}

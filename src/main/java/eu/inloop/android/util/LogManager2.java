package eu.inloop.android.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Application log under one tag. The clog methods also leave the text or exception in the crash
 * report log.
 */
public class LogManager2 {

    private static String sTag = "App";
    private static boolean sSilent;

    /**
     * @param silent true keeps everything out of the system log; crash report logging goes on
     * @param tag    tag of every line
     */
    public static void init(boolean silent, String tag) {
        sSilent = silent;
        sTag = tag;
    }

    public static void v(String msg) {
        if (!sSilent) {
            Log.v(sTag, msg);
        }
    }

    public static void d(String msg) {
        if (!sSilent) {
            Log.d(sTag, msg);
        }
    }

    public static void i(String msg) {
        if (!sSilent) {
            Log.i(sTag, msg);
        }
    }

    public static void w(String msg) {
        if (!sSilent) {
            Log.w(sTag, msg);
        }
    }

    /**
     * @param source who logs, e.g. a class name, put before the message
     */
    public static void w(String source, String msg) {
        w(source + ": " + msg);
    }

    public static void w(String msg, Throwable t) {
        if (!sSilent) {
            Log.w(sTag, msg, t);
        }
    }

    public static void e(String msg) {
        if (!sSilent) {
            Log.e(sTag, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (!sSilent) {
            Log.e(sTag, msg, t);
        }
    }

    /**
     * Logs the message and adds it to the crash report log.
     */
    public static void clog(String msg) {
        d(msg);
        Crashlytics.log(msg);
    }

    /**
     * Logs the exception and records it as a non-fatal crash report.
     */
    public static void clogException(Throwable t) {
        e("Handled exception", t);
        Crashlytics.logException(t);
    }
}

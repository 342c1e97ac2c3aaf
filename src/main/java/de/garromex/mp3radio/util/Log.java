/*
 * Wraps every android.util.Log call so that each registered extension first gets the priority,
 * tag, message and throwable, and then the platform logger writes the entry. Extensions live in
 * one static map keyed by name and can be added, replaced or removed at any time from any thread.
 * The class re-exports the platform priority constants, and acronymForPriority turns them into
 * short labels. getStackTraceString and isLoggable pass straight through without telling
 * extensions.
 */
package de.garromex.mp3radio.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Thin wrapper around android.util.Log.
 */
public class Log {
    public final static boolean E = true;
    public final static boolean W = true;
    public final static boolean I = true;
    public final static boolean D = true;
    public final static boolean V = true;
    public final static boolean WTF = true;
    private static final String TAG = Log.class.getName();

    /**
     * A concurrent map, so extensions can be added or removed while another thread is iterating
     * values() inside a log call; that iteration is weakly consistent and throws no
     * ConcurrentModificationException.
     */
    private static final ConcurrentHashMap<String, LogExtension> logExtensions
            = new ConcurrentHashMap<>();

    /**
     * Null names or extensions are ignored instead of reaching the map, which would throw on
     * nulls; registering an existing name replaces the earlier extension.
     */
    public static void addExtension(String name, LogExtension extension) {
        if (name != null && extension != null) {
           logExtensions.put(name, extension);
        }
    }

    /**
     * Returns null when nothing is registered under the name; a null name throws, because
     * ConcurrentHashMap rejects null keys.
     */
    public static LogExtension getExtension(String name) {
       return logExtensions.get(name);
    }

    /**
     * An unknown name is a no-op, but a null name throws NullPointerException from the map.
     */
    public static void removeExtension(String name) {
        logExtensions.remove(name);
    }

    /** @see android.util.Log */
    public static int d(String tag, String msg) {
        // Extensions run synchronously on the caller's thread before the platform write; if one
        // throws, the remaining extensions and the android.util.Log call are skipped for that
        // message.
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.DEBUG, tag, msg, null);
        }
        return android.util.Log.d(tag, msg);
    }

    /** @see android.util.Log */
    public static int d(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.DEBUG, tag, msg, tr);
        }
        return android.util.Log.d(tag, msg, tr);
    }

    /** @see android.util.Log */
    public static int e(String tag, String msg) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.ERROR, tag, msg, null);
        }
        return android.util.Log.e(tag, msg);
    }

    /** @see android.util.Log */
    public static int e(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.ERROR, tag, msg, tr);
        }
        return android.util.Log.e(tag, msg, tr);
    }

    /** @see android.util.Log */
    public static String getStackTraceString(Throwable tr) {
        // Only formats the throwable; nothing is logged and extensions are not called.
        return android.util.Log.getStackTraceString(tr);
    }

    /** @see android.util.Log */
    public static int i(String tag, String msg) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.INFO, tag, msg, null);
        }
        return android.util.Log.i(tag, msg);
    }

    /** @see android.util.Log */
    public static int i(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.INFO, tag, msg, tr);
        }
        return android.util.Log.i(tag, msg, tr);
    }

    /** @see android.util.Log */
    public static boolean isLoggable(String tag, int level) {
        // Answers from the platform's per-tag setting alone; extensions are called for every
        // message regardless of this result.
        return android.util.Log.isLoggable(tag, level);
    }

    /** @see android.util.Log */
    public static int println(int priority, String tag, String msg) {
        // The priority is passed on unchanged, so an extension can receive a value that
        // acronymForPriority maps to "?".
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(priority, tag, msg, null);
        }
        return android.util.Log.println(priority, tag, msg);
    }

    /** @see android.util.Log */
    public static int v(String tag, String msg) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.VERBOSE, tag, msg, null);
        }
        return android.util.Log.v(tag, msg);
    }

    /** @see android.util.Log */
    public static int v(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.VERBOSE, tag, msg, tr);
        }
        return android.util.Log.v(tag, msg, tr);
    }

    /** @see android.util.Log */
    public static int w(String tag, Throwable tr) {
        // The throwable-only overloads hand extensions a null message, so extensions must accept
        // null for either message or throwable.
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.WARN, tag, null, tr);
        }
        return android.util.Log.w(tag, tr);
    }

    /** @see android.util.Log */
    public static int w(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.WARN, tag, msg, tr);
        }
        return android.util.Log.w(tag, msg, tr);
    }

    /** @see android.util.Log */
    public static int w(String tag, String msg) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.WARN, tag, msg, null);
        }
        return android.util.Log.w(tag, msg);
    }

    /** @see android.util.Log */
    public static int wtf(String tag, Throwable tr) {
        // The wtf overloads report Log.ASSERT to extensions, and acronymForPriority labels that
        // "WTF".
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.ASSERT, tag, null, tr);
        }
        return android.util.Log.wtf(tag, tr);
    }

    /** @see android.util.Log */
    public static int wtf(String tag, String msg) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.ASSERT, tag, msg, null);
        }
        return android.util.Log.wtf(tag, msg);
    }

    /** @see android.util.Log */
    public static int wtf(String tag, String msg, Throwable tr) {
        for (LogExtension logExtension : logExtensions.values()) {
            logExtension.onLog(Log.ASSERT, tag, msg, tr);
        }
        return android.util.Log.wtf(tag, msg, tr);
    }

    /**
     * Maps a priority to a short label, for example Log.WARN to "W" and Log.ASSERT to "WTF"; any
     * other int, such as 0, falls to the default and gives "?".
     */
    public static String acronymForPriority(int priority) {
        String acronym;
        switch (priority) {
            case Log.ASSERT:
                acronym = "WTF";
                break;
            case Log.DEBUG:
                acronym = "D";
                break;
            case Log.ERROR:
                acronym = "E";
                break;
            case Log.INFO:
                acronym = "I";
                break;
            case Log.VERBOSE:
                acronym = "V";
                break;
            case Log.WARN:
                acronym = "W";
                break;
            default:
                acronym = "?";
                break;
        }
        return acronym;
    }

    public static final int LOG_LEVEL = Log.VERBOSE;

    /**
     * These copy the platform values, so priorities passed to extensions and the cases in
     * acronymForPriority match android.util.Log numbering exactly.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;

    public static final int DEBUG = android.util.Log.DEBUG;

    public static final int INFO = android.util.Log.INFO;

    public static final int WARN = android.util.Log.WARN;

    public static final int ERROR = android.util.Log.ERROR;

    public static final int ASSERT = android.util.Log.ASSERT;

    /**
     * Called once per log call with the raw priority; message is null for the throwable-only
     * overloads and throwable is null for the message-only ones.
     */
    public interface LogExtension {
        void onLog(int priority, String tag, String message, Throwable throwable);
    }
}

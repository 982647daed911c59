/*
 * Writes lines to Android's log under the given tag, at the priority of the method called. All
 * four entry points share the log method.
 */
package com.drabeza.kiwi.sdk.util.log;

import android.util.Log;

import java.text.MessageFormat;

/**
 * The SDK's log. Messages are MessageFormat patterns ({0}, {1}…); a Throwable given as the last
 * argument is logged with its stack trace. A pattern that MessageFormat refuses is logged as it is.
 */
public final class KLog {

    private KLog() {
    }

    public static void d(Object source, String tag, String pattern, Object... args) {
        log(Log.DEBUG, source, tag, pattern, args);
    }

    public static void i(Object source, String tag, String pattern, Object... args) {
        log(Log.INFO, source, tag, pattern, args);
    }

    public static void w(Object source, String tag, String pattern, Object... args) {
        log(Log.WARN, source, tag, pattern, args);
    }

    public static void e(Object source, String tag, String pattern, Object... args) {
        log(Log.ERROR, source, tag, pattern, args);
    }

    private static void log(int priority, Object source, String tag, String pattern, Object... args) {
        String message;
        try {
            // With no arguments the pattern is used untouched, so braces and quotes in a plain
            // message are not parsed.
            message = args.length == 0 ? pattern : MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            message = pattern;
        }
        if (source != null) {
            // The prefix is the class's simple name, which is empty for an anonymous class and
            // gives "[] ".
            Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
            message = "[" + type.getSimpleName() + "] " + message;
        }
        // The Throwable still fills its placeholder in the pattern. For example, ("{0} failed",
        // "sync", e) logs "sync failed" followed by e's stack trace.
        Throwable error = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.println(priority, tag, error == null ? message : message + '\n' + Log.getStackTraceString(error));
    }
}

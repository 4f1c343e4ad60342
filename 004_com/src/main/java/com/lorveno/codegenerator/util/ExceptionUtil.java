package com.lorveno.codegenerator.util;

/**
 * The text shown to the user for a failed database call: the exception and its causes.
 */
public class ExceptionUtil {

    public static String describe(Throwable e) {
        StringBuilder text = new StringBuilder(e.toString());
        // Each cause goes on its own line, e.g. "java.io.IOException: x" then
        // "java.net.SocketException: y". A cause that is its own cause ends the loop.
        for (Throwable cause = e.getCause(); cause != null && cause != e; cause = cause.getCause()) {
            text.append("\n").append(cause);
            e = cause;
        }
        return text.toString();
    }
}

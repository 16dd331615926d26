package com.welneto.utils;

/**
 * Accepts any message, null included, and has no effect.
 */
public class DebugLog {
    // Logging is disabled; messages are discarded.
    public static void log(String message) {
    }
}

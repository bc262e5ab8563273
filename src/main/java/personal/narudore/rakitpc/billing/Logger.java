/*
 * Sends billing messages to the Android debug log under one tag; the private constructor keeps the
 * class static-only.
 */
package personal.narudore.rakitpc.billing;

import android.util.Log;

/**
 * Writes billing messages to the debug log.
 */
public final class Logger {
    private static final String TAG = "Billing";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}

/*
 * Logging contract with two error overloads, one taking a message string and one a map, plus an
 * info call and an enabled check. The nested helper fills in defaults for the optional report and
 * force flags before calling e.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import java.util.Map;

public interface AppLogger {
    abstract class AppLoggerDefaults {
        /**
         * Fills defaults by mask bit: bit 8 sets report to true and bit 16 sets force to false.
         * For example, mask 24 logs with true and false whatever values were passed. A non-null
         * superCall throws UnsupportedOperationException.
         */
        public static void e$default(AppLogger appLogger, String tag, String message, Exception exception, boolean report, boolean force, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
            }
            appLogger.e(tag, message, exception, (mask & 8) != 0 ? true : report, (mask & 16) != 0 ? false : force);
        }

        /**
         * Uses the same mask rules as the message overload, applied to the map overload.
         */
        public static void e$default(AppLogger appLogger, String tag, Map map, Exception exception, boolean report, boolean force, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
            }
            appLogger.e(tag, map, exception, (mask & 8) != 0 ? true : report, (mask & 16) != 0 ? false : force);
        }
    }

    void e(String tag, String message, Exception exception, boolean report, boolean force);

    void e(String tag, Exception exception);

    void e(String tag, Map map, Exception exception, boolean report, boolean force);

    boolean getIsLoggingEnabled();

    void i(String tag, String message);
}

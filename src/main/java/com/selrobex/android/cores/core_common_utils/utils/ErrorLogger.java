/*
 * Defines a logging contract with an enabled check, info messages and three error variants, two of
 * which also carry a parameter map or a details string plus flags for remote reporting and
 * background-thread origin. The nested static helpers fill in omitted flags from a bit mask, then
 * delegate to the given logger.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import java.util.Map;

public interface ErrorLogger {
    boolean isEnabled();

    void logInfo(String tag, String msg);

    void logError(String tag, Exception e);

    void logErrorWithParams(String tag, Map params, Exception e,
                            boolean reportRemotely, boolean fromBackgroundThread);

    void logErrorWithDetails(String tag, String details, Exception e,
                             boolean reportRemotely, boolean fromBackgroundThread);

    /**
     * In both helpers, bit 8 of defaultMask replaces reportRemotely with true, and bit 16 replaces
     * fromBackgroundThread with false. Other bits are ignored, so a mask of 24 calls through with
     * true and false whatever was passed.
     */
    abstract class LoggerDefaults {
        public static void logErrorWithDetails(ErrorLogger errorLogger, String tag, String details,
                                               Exception e, boolean reportRemotely, boolean fromBackgroundThread,
                                               int defaultMask, Object handler) {
            // A non-null handler throws before the mask is read, so callers must pass null.
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
            if ((defaultMask & 8) != 0) reportRemotely = true;
            if ((defaultMask & 16) != 0) fromBackgroundThread = false;
            errorLogger.logErrorWithDetails(tag, details, e, reportRemotely, fromBackgroundThread);
        }

        public static void logErrorWithParams(ErrorLogger errorLogger, String tag, Map params,
                                              Exception e, boolean reportRemotely, boolean fromBackgroundThread,
                                              int defaultMask, Object handler) {
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
            if ((defaultMask & 8) != 0) reportRemotely = true;
            if ((defaultMask & 16) != 0) fromBackgroundThread = false;
            errorLogger.logErrorWithParams(tag, params, e, reportRemotely, fromBackgroundThread);
        }
    }
}

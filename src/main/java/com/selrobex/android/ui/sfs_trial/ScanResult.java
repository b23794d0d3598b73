/*
 * Lists the scan analysis outcomes as a sealed interface of six stateless singleton classes. Each
 * class has a private constructor and a public INSTANCE, so callers can compare outcomes with
 * equals or identity and handle them in an exhaustive switch over the sealed type.
 */
package com.selrobex.android.ui.sfs_trial;

/**
 * Possible outcomes of a scan analysis.
 */
public sealed interface ScanResult {
    final class ResultsShown implements ScanResult {
        public static final ResultsShown INSTANCE = new ResultsShown();

        /**
         * Private, so INSTANCE is the only ResultsShown that code outside this class can obtain.
         */
        private ResultsShown() {
        }

        @Override
        public boolean equals(Object other) {
            // The identity check is a fast path; the instanceof test below gives the same answer
            // for the singleton.
            if (this == other) {
                return true;
            }
            return other instanceof ResultsShown;
        }

        @Override
        public int hashCode() {
            // Any fixed value keeps hashCode consistent with equals, since all instances are
            // equal.
            return 604817268;
        }

        @Override
        public String toString() {
            return "ResultsShown";
        }
    }

    /**
     * Uses the same singleton pattern as ResultsShown and carries no data either.
     */
    final class NoResult implements ScanResult {
        public static final NoResult INSTANCE = new NoResult();

        private NoResult() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof NoResult;
        }

        @Override
        public int hashCode() {
            return 1547785847;
        }

        @Override
        public String toString() {
            return "NoResult";
        }
    }

    /**
     * Stateless like the others, so a timeout is reported without any duration attached.
     */
    final class Timeout implements ScanResult {
        public static final Timeout INSTANCE = new Timeout();

        private Timeout() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof Timeout;
        }

        @Override
        public int hashCode() {
            return 2041518344;
        }

        @Override
        public String toString() {
            return "Timeout";
        }
    }

    /**
     * ServiceError carries no message or code; callers receive only the type.
     */
    final class ServiceError implements ScanResult {
        public static final ServiceError INSTANCE = new ServiceError();

        private ServiceError() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof ServiceError;
        }

        @Override
        public int hashCode() {
            // A negative constant is as valid as a positive one here; only agreement with equals
            // matters.
            return -131634932;
        }

        @Override
        public String toString() {
            return "ServiceError";
        }
    }

    /**
     * A separate type from ServiceError, so a switch can handle a locally rejected image apart
     * from a service failure.
     */
    final class ImageRejectedLocally implements ScanResult {
        public static final ImageRejectedLocally INSTANCE = new ImageRejectedLocally();

        private ImageRejectedLocally() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof ImageRejectedLocally;
        }

        @Override
        public int hashCode() {
            return -1506131784;
        }

        @Override
        public String toString() {
            return "ImageRejectedLocally";
        }
    }

    /**
     * Kept as its own outcome rather than folded into ServiceError, so handlers can branch on it
     * directly.
     */
    final class QuotaExhausted implements ScanResult {
        public static final QuotaExhausted INSTANCE = new QuotaExhausted();

        private QuotaExhausted() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof QuotaExhausted;
        }

        @Override
        public int hashCode() {
            return 1100055082;
        }

        @Override
        public String toString() {
            return "QuotaExhausted";
        }
    }
}

/*
 * Models the scan entry point as a sealed interface with two stateless singletons plus
 * TrySmartScan. TrySmartScan is the only variant that carries data: a remaining count compared by
 * value.
 */
package com.selrobex.android.ui.sfs_trial;

/**
 * State of the scan entry point.
 */
public sealed interface ScanState {
    final class Absent implements ScanState {
        public static final Absent INSTANCE = new Absent();

        /**
         * The private constructor leaves INSTANCE as the only Absent.
         */
        private Absent() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof Absent;
        }

        @Override
        public int hashCode() {
            return 1523545519;
        }

        @Override
        public String toString() {
            return "Absent";
        }
    }

    final class TrySmartScan implements ScanState {
        /**
         * No range check is made, so zero or negative counts are stored as given.
         */
        private final int remaining;

        public TrySmartScan(int remaining) {
            this.remaining = remaining;
        }

        public final int getRemaining() {
            return this.remaining;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TrySmartScan)) {
                return false;
            }
            TrySmartScan that = (TrySmartScan) other;
            // Two TrySmartScan objects are equal when their counts match, so new TrySmartScan(3)
            // equals another new TrySmartScan(3) even though they are distinct objects.
            return this.remaining == that.remaining;
        }

        @Override
        public int hashCode() {
            // Returning the count itself makes equal states hash alike; TrySmartScan(3) hashes to
            // 3.
            return this.remaining;
        }

        @Override
        public String toString() {
            // Includes the count in the text, for example TrySmartScan(remaining=3).
            return "TrySmartScan(remaining=" + this.remaining + ")";
        }
    }

    final class UpgradeFeature implements ScanState {
        public static final UpgradeFeature INSTANCE = new UpgradeFeature();

        private UpgradeFeature() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof UpgradeFeature;
        }

        @Override
        public int hashCode() {
            return 432659888;
        }

        @Override
        public String toString() {
            return "UpgradeFeature";
        }
    }
}

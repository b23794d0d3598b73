/*
 * Models the three actions a serving-size edit can produce as value types under one interface:
 * saving a new quantity, cancelling, and choosing a serving option by index. Each action holds its
 * data in final fields and builds equality, hashing and text from that data, so actions can be
 * compared or used as keys. Cancel carries no data and is exposed as one shared instance.
 */
package com.selrobex.android.viewmodel;

public interface ServingEditAction {
    /**
     * Carries the quantity chosen when saving.
     */
    final class OnSaveClicked implements ServingEditAction {
        private final double newQuantity;

        public OnSaveClicked(double newQuantity) {
            this.newQuantity = newQuantity;
        }

        public final double getNewQuantity() {
            return newQuantity;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OnSaveClicked)) return false;
            OnSaveClicked that = (OnSaveClicked) other;
            // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
            // Double.hashCode, whereas == behaves the other way in both cases.
            return Double.compare(this.newQuantity, that.newQuantity) == 0;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(this.newQuantity);
        }

        @Override
        public String toString() {
            return "OnSaveClicked(newQuantity=" + newQuantity + ")";
        }
    }

    final class OnCancelClicked implements ServingEditAction {
        /**
         * The private constructor makes this the only instance created here, yet equals still
         * accepts any OnCancelClicked.
         */
        public static final OnCancelClicked instance = new OnCancelClicked();

        private OnCancelClicked() {
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OnCancelClicked)) return false;
            return true;
        }

        public int hashCode() {
            // A fixed hash stays consistent because every OnCancelClicked is equal to every other.
            return -294236865;
        }

        public String toString() {
            return "OnCancelClicked";
        }
    }

    /**
     * Carries the position of the serving option that was picked, with no range check.
     */
    final class OnServingOptionChanged implements ServingEditAction {
        private final int index;

        public OnServingOptionChanged(int index) {
            this.index = index;
        }

        public final int getIndex() {
            return index;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof OnServingOptionChanged)) return false;
            OnServingOptionChanged that = (OnServingOptionChanged) other;
            return this.index == that.index;
        }

        @Override
        public int hashCode() {
            // The index itself is the hash, so index 3 hashes to 3.
            return this.index;
        }

        @Override
        public String toString() {
            return ("OnServingOptionChanged(index=" + this.index) + ")";
        }
    }
}

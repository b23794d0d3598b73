/*
 * Click events for the food journal print screen, one stateless singleton per control: document
 * type, report type and date. Each class has a private constructor, so INSTANCE is its only
 * object. Equals holds for any instance of the same class, hashCode is a fixed constant and
 * toString is the simple class name. Events compare by type, not by any carried data, because none
 * is stored.
 */
package com.selrobex.android.ui.communication_preferences.ui;

public interface FoodJournalPrintUiEvent {

    final class FoodJournalPrintDocumentTypeClicked implements FoodJournalPrintUiEvent {
        public static final FoodJournalPrintUiEvent.FoodJournalPrintDocumentTypeClicked INSTANCE = new FoodJournalPrintUiEvent.FoodJournalPrintDocumentTypeClicked();

        /**
         * A private constructor keeps INSTANCE the only object, so reference checks work as well
         * as equals.
         */
        private FoodJournalPrintDocumentTypeClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Equality depends only on the type; null and other event classes give false.
            if (!(o instanceof FoodJournalPrintUiEvent.FoodJournalPrintDocumentTypeClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is a fixed constant, which is consistent because all instances are equal.
            return 846082160;
        }

        @Override
        public String toString() {
            return "FoodJournalPrintDocumentTypeClicked";
        }
    }

    final class FoodJournalPrintReportTypeClicked implements FoodJournalPrintUiEvent {
        public static final FoodJournalPrintUiEvent.FoodJournalPrintReportTypeClicked INSTANCE = new FoodJournalPrintUiEvent.FoodJournalPrintReportTypeClicked();

        private FoodJournalPrintReportTypeClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FoodJournalPrintUiEvent.FoodJournalPrintReportTypeClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 2025749047;
        }

        @Override
        public String toString() {
            return "FoodJournalPrintReportTypeClicked";
        }
    }

    final class FoodJournalPrintDateClicked implements FoodJournalPrintUiEvent {
        public static final FoodJournalPrintUiEvent.FoodJournalPrintDateClicked INSTANCE = new FoodJournalPrintUiEvent.FoodJournalPrintDateClicked();

        private FoodJournalPrintDateClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FoodJournalPrintUiEvent.FoodJournalPrintDateClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is constant, matching the type-only equality of this date event.
            return 1187077015;
        }

        @Override
        public String toString() {
            return "FoodJournalPrintDateClicked";
        }
    }

}

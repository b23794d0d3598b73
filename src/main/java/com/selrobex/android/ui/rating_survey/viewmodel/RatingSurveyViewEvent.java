/*
 * Defines the one-off events the rating-survey screen can receive: closing, and showing a
 * thank-you toast. Each event is a stateless singleton with a private constructor, so callers
 * compare or switch on the shared instance. Their equals, hashCode and toString give data-object
 * style behavior.
 */
package com.selrobex.android.ui.rating_survey.viewmodel;

public interface RatingSurveyViewEvent {
    final class CloseEvent implements RatingSurveyViewEvent {
        public static final CloseEvent instance = new CloseEvent();

        private CloseEvent() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any CloseEvent counts as equal because it has no fields, and null fails the
            // instanceof test and returns false.
            if (!(o instanceof CloseEvent)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 420867159;
        }

        @Override
        public String toString() {
            return "Close";
        }
    }

    final class ShowThankYouToastEvent implements RatingSurveyViewEvent {
        public static final ShowThankYouToastEvent instance = new ShowThankYouToastEvent();

        private ShowThankYouToastEvent() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ShowThankYouToastEvent)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -2084037068;
        }

        @Override
        public String toString() {
            return "ShowThankYouToast";
        }
    }
}

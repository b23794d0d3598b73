/*
 * Declares a navigation contract where callers observe a LiveData stream of destinations and
 * trigger navigation through goToFood and goToSubscription. Destinations form a sealed set of
 * singleton classes, each with a private constructor and a shared INSTANCE, so observers can
 * compare them with equals or identity and switch over the sealed type without a default branch.
 */
package com.selrobex.android.ui.predicted_goal_date.routing;

import androidx.lifecycle.LiveData;

public interface PredictedGoalDateRouter2 {

    /**
     * Observers receive the destination values that the navigation methods post; the
     * implementation chooses the concrete stream type.
     */
    LiveData<PredictedGoalDateDestination> getEvents();

    void goToFood();

    void goToSubscription();

    /**
     * Sealed with no permits clause, so only the nested classes in this file can implement it, and
     * an exhaustive switch over it needs no default case.
     */
    public sealed interface PredictedGoalDateDestination {
        public final static class GoMePage implements PredictedGoalDateDestination {
            public final static GoMePage INSTANCE = new GoMePage();

            private GoMePage() {
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                // Any GoMePage equals any other, and the private constructor leaves INSTANCE as
                // the only one that can exist.
                return other instanceof GoMePage;
            }

            @Override
            public int hashCode() {
                // A fixed constant keeps hashCode consistent with equals, because all instances
                // compare equal.
                return 1752697138;
            }

            @Override
            public String toString() {
                return "GoMePage";
            }
        }

        public final static class GoFoodPage implements PredictedGoalDateDestination {
            public final static GoFoodPage INSTANCE = new GoFoodPage();

            private GoFoodPage() {
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                return other instanceof GoFoodPage;
            }

            @Override
            public int hashCode() {
                return -1720277448;
            }

            @Override
            public String toString() {
                return "DralaRelPage";
            }
        }

        public final static class GoSubscriptionProductHomeNews implements PredictedGoalDateDestination {
            public final static GoSubscriptionProductHomeNews INSTANCE = new GoSubscriptionProductHomeNews();

            private GoSubscriptionProductHomeNews() {
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                return other instanceof GoSubscriptionProductHomeNews;
            }

            @Override
            public int hashCode() {
                return 443891577;
            }

            @Override
            public String toString() {
                return "GoSubscriptionProductHomeNews";
            }
        }
    }
}

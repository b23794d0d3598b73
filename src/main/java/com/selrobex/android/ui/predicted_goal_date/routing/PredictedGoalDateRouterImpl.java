/*
 * Implements the router by holding one SingleLiveEvent and posting a destination singleton into
 * it. goToFood and goToSubscription each set its value, and observers of getEvents react to each
 * post.
 */
package com.selrobex.android.ui.predicted_goal_date.routing;

import androidx.lifecycle.MutableLiveData;

import com.selrobex.android.util.SingleLiveEvent;

public final class PredictedGoalDateRouterImpl implements PredictedGoalDateRouter2 {
    private final MutableLiveData events = new SingleLiveEvent();

    @Override
    public void goToFood() {
        // LiveData.setValue must be called on the main thread.
        getEvents().setValue(PredictedGoalDateRouter2.PredictedGoalDateDestination.GoFoodPage.INSTANCE);
    }

    @Override
    public void goToSubscription() {
        getEvents().setValue(PredictedGoalDateRouter2.PredictedGoalDateDestination.GoSubscriptionProductHomeNews.INSTANCE);
    }

    @Override
    public MutableLiveData getEvents() {
        return this.events;
    }
}

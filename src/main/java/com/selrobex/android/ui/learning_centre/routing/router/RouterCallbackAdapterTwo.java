/*
 * Adapts LogSink.invoke into the static LearningCentreRouter.route call, using the router captured
 * at construction.
 */
package com.selrobex.android.ui.learning_centre.routing.router;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class RouterCallbackAdapterTwo implements LogSink {

    public final LearningCentreRouter target;

 public RouterCallbackAdapterTwo(LearningCentreRouter target) {
     this.target = target;
 }

 @Override
    public final Object invoke(Object input) {
        // The input is passed only to b_2.a. LearningCentreRouter.route always receives null as
        // its second argument.
        LearningCentreRouter router = this.target;
        b_2.a(input);
        return LearningCentreRouter.route(router, null);
    }
}

/*
 * Adapts LogSink.invoke into the static RouterThree.route call, using the router captured at
 * construction.
 */
package com.selrobex.android.ui.learning_centre.routing.router;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class RouterCallbackAdapterThree implements LogSink {

    public final RouterThree target;

 public RouterCallbackAdapterThree(RouterThree target) {

     this.target = target;
 }

 @Override
    public final Object invoke(Object input) {
        // The input is passed only to b_2.a. The route call always receives null instead of it.
        RouterThree router =target;
        b_2.a(input);
        return RouterThree.route(router, null);
    }
}

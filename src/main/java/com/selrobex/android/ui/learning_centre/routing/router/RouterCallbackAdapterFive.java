/*
 * Adapts LogSink.invoke into RouterFive.route(null). The input goes only to b_2.a and never
 * reaches the router.
 */
package com.selrobex.android.ui.learning_centre.routing.router;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class RouterCallbackAdapterFive implements LogSink {
   @Override
    public final Object invoke(Object input) {
        b_2.a(input);
        return RouterFive.route(null);
    }

}

/*
 * Adapts LogSink.invoke into the static RouterFour.route call with the stored router.
 */
package com.selrobex.android.ui.learning_centre.routing.router;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class RouterCallbackAdapterFour implements LogSink {

     public final RouterFour target;

     public RouterCallbackAdapterFour(RouterFour target) {
          this.target = target;
     }

     @Override
    public final Object invoke(Object input) {
        // The input goes only to b_2.a. The router always receives null, whatever invoke was
        // given.
        RouterFour router=target;
        b_2.a(input);
        return RouterFour.route(router, null);
    }
}

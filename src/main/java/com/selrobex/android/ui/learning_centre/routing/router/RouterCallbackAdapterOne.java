/*
 * Adapts LogSink.invoke into the static RouterOne.route call, using the router passed to the
 * constructor.
 */
package com.selrobex.android.ui.learning_centre.routing.router;

import android.support.v4.media.session.b_2;

import functions.LogSink;

public final class RouterCallbackAdapterOne implements LogSink {

    public final RouterOne target;

 public RouterCallbackAdapterOne(RouterOne target) {
     this.target = target;
 }

 @Override
    public final Object invoke(Object input) {
        // The input is handed only to b_2.a. RouterOne.route always gets null as its second
        // argument.
        RouterOne router =target;
        b_2.a(input);
        return RouterOne.route(router, null);
    }
}

/*
 * LogSink whose invoke first passes the event to another handler, then returns whatever
 * onSubscriptionUpdate yields when called with null.
 */
package com.selrobex.android.cores.core_network.task;

public final class RefreshSubscriptionsAction implements functions.LogSink {

  @Override
  public final Object invoke(Object logEvent) {
    android.support.v4.media.session.b_2.a(logEvent);
    return RefreshIterableChannelSubscriptionsOperation.onSubscriptionUpdate(null);
  }
}

/*
 * Hands its argument to android.support.v4.media.session.b_2.a, then returns whatever
 * RefreshIterableChannelSubscriptionsOperation.onUpdate gives for a null argument.
 */
package com.selrobex.android.cores.core_network.task;

import tn.l_2;

public final class RefreshSubscriptionsFunction implements l_2 {
    @Override
    public final Object invoke(Object obj) {
        android.support.v4.media.session.b_2.a(obj);
        return RefreshIterableChannelSubscriptionsOperation.onUpdate(null);
    }
}

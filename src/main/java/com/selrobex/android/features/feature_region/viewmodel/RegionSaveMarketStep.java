/*
 * Passes the argument to b_2.a and returns RegionViewModel$saveMarket$1.ignoreResult(null); the
 * argument is not forwarded.
 */
package com.selrobex.android.features.feature_region.viewmodel;

import rn.l_2;

public final class RegionSaveMarketStep implements l_2 {
    @Override
    public final Object invoke(final Object p1) {
        android.support.v4.media.session.b_2.a(p1);
        return RegionViewModel$saveMarket$1.ignoreResult(null);
    }
}

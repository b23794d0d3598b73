/*
 * Static factory that builds an AvoHelperImpl from a Context, creating a new instance on every
 * call.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public abstract class AvoHelperFactory implements dagger.internal.Factory<AvoHelperImpl> {

    public static AvoHelperImpl createAvoHelper(Context context) {
        return new AvoHelperImpl(context);
    }
}

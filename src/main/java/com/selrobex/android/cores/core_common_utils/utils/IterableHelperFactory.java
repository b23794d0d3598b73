/*
 * Static factory that returns a new IterableHelper without arguments; its fields are set
 * separately through IterableHelperInjector.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public abstract class IterableHelperFactory implements dagger.internal.Factory<IterableHelper> {

    public static IterableHelper createIterableHelper() {
        return new IterableHelper();
    }
}

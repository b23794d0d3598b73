/*
 * Static member injection that stores an AsyncPairSource in the asyncPairSource field of an
 * existing AvoHelperImpl.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public abstract class AvoHelperInjector {

    public static void injectHelper(AvoHelperImpl target, AsyncPairSource helperProvider) {
        target.asyncPairSource = helperProvider;
    }
}

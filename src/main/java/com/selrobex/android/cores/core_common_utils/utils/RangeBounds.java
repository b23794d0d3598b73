/*
 * Contract exposing an integer lower bound and upper bound.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface RangeBounds {
    int getLowerBound();
    int getUpperBound();
}

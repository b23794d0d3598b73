/*
 * Supplies items as a raw List; callers cast the elements themselves.
 */
package com.selrobex.android.features.feature_copy_foods.ui.customviews;

import java.util.List;

public interface CopyFoodsItemsProvider {
    List getItems();
}

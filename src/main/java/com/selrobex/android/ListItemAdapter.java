package com.selrobex.android;

import android.content.Context;
import android.view.View;

/**
 * For populating a list with items.
 */
public interface ListItemAdapter {
    /**
     * Builds the row view for this item. The list passes in the index of its selected item.
     */
    View createView(Context context, int selectedItemIndex);
    void clicked();
    boolean isEnabled();
}

/*
 * Base for FlexibleAdapter list items whose identity is a mutable long id. equals and hashCode use
 * only that id, so two items of different subclasses with the same id compare equal.
 */
package com.selrobex.android.features.feature_community.ui;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public abstract class CommunityListItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
    private long itemId;

    public CommunityListItem(long _itemId) {
        itemId = _itemId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CommunityListItem) {
            return itemId == ((CommunityListItem<?>) obj).itemId;
        }
        return false;
    }

    public final long getItemId() {
        return itemId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(itemId).hashCode();
    }

    /**
     * hashCode follows the id, so changing it while the item sits in a hash-based collection
     * breaks lookups for that item.
     */
    public final void setItemId(long newItemId) {
        itemId = newItemId;
    }
}

/*
 * Contract for a view holding checked items that can be added, looked up by type, key or id,
 * toggled, removed and loaded. Collections come back as raw ArrayLists, so callers cast the
 * elements.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.cores.core_common_utils.utils.IMealType;
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;
import com.selrobex.android.cores.core_entity.domain.CheckedItem;
import com.selrobex.android.cores.core_entity.enums.CheckedItemType;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

public interface CheckedItemsView {
    void addCheckedItem(CheckedItemType type, String key, int firstIndex, int secondIndex, long firstId, long secondId, double amount, String description, double value, BaseDomainObject.Displayable item);

    ArrayList getItemsByType(CheckedItemType type);

    String getTitle();

    ArrayList getSelectedItems();

    int getItemCount();

    /**
     * Looks up by type, key and id, whereas isItemChecked takes only an id.
     */
    CheckedItem findCheckedItem(CheckedItemType type, String key, long id);

    boolean isItemChecked(long id);

    /**
     * Takes a Continuation and returns Object, the Java form of a Kotlin suspend function: the
     * result or a suspension marker.
     */
    Object loadCheckedItems(Continuation continuation);

    Object loadItemsByType(CheckedItemType type, Continuation continuation);

    boolean hasItems();

    void clearSelection();

    int getSelectedCount();

    IMealType getMealType();

    void toggleItem(long id);

    void setSelectAll(boolean selectAll);

    ArrayList getCheckedItems();

    void removeItem(long id);

    void updateItem(CheckedItemType type, String key, long id);
}

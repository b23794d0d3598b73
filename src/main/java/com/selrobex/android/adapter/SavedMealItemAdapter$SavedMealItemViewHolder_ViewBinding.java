/*
 * Binds the name and portion-description text views of a saved meal item row holder, and releases
 * them on unbind. A second unbind throws.
 */
package com.selrobex.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class SavedMealItemAdapter$SavedMealItemViewHolder_ViewBinding implements Unbinder {
    private SavedMealItemAdapter.SavedMealItemViewHolder target;

    public SavedMealItemAdapter$SavedMealItemViewHolder_ViewBinding(SavedMealItemAdapter.SavedMealItemViewHolder target, View view) {
        this.target = target;
        target.item_name_tv = Utils.findRequiredViewAsType(view, R.id.item_name_tv, "field 'item_name_tv'", TextView.class);
        // Both lookups must succeed; a missing id or a wrong view type fails the whole bind.
        target.portion_desc_tv = Utils.findRequiredViewAsType(view, R.id.portion_desc_tv, "field 'portion_desc_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        SavedMealItemAdapter.SavedMealItemViewHolder target = this.target;
        // The live-target case returns early, so the throw below runs only when the bindings were
        // already cleared by an earlier unbind.
        if (target != null) {
            this.target = null;
            target.item_name_tv = null;
            target.portion_desc_tv = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

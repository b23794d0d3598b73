/*
 * Shows a bottom sheet listing chooser items in a RecyclerView, with each item wired to the click
 * action passed to the constructor. Method d reads the item list from the argument bundle, and
 * method a hands the list held at that moment to a new ChooserAdapter. Items read in d therefore
 * appear only if d runs before a.
 */
package com.selrobex.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.selrobex.android.R;

public final class MultiItemChooserBottomSheet extends BaseCustomBottomSheetDialogFragment {
    private List<ChooserItem> items;
    private final ClickAction clickAction;
    private HashMap viewCache;

    public MultiItemChooserBottomSheet(ClickAction clickAction) {
        kotlin.e.b.m.b(clickAction, "clickAction");
        this.clickAction = clickAction;
        // Starts empty so that a can build an adapter even if d has not run.
        this.items = new ArrayList();
    }

    // Clears the cached view lookups.
    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void a(Dialog dialog, int i) {
        kotlin.e.b.m.b(dialog, "dialog");
        super.a(dialog, i);
        View inflate = View.inflate(ca(), com.selrobex.android.R.layout.multi_item_chooser_bottom_sheet, null);
        dialog.setContentView(inflate);
        kotlin.e.b.m.a(inflate, "contentView");
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.multi_item_chooser_recycler_view);
        kotlin.e.b.m.a(recyclerView, "recyclerView");
        // The adapter gets the current list reference, so replacing items later does not reach an
        // adapter that is already built.
        recyclerView.setAdapter(new ChooserAdapter(this, this.items, this.clickAction));
    }

    @Override
    public void d(Bundle bundle) {
        super.d(bundle);
        Bundle aa = aa();
        ArrayList parcelableArrayList;
        // A missing bundle and a missing key both fall back to an empty list, so items is never
        // set to null here.
        if (aa == null || (parcelableArrayList = aa.getParcelableArrayList("parcelable_multi_item_chooser_list")) == null) {
            parcelableArrayList = new ArrayList();
        }
        this.items = parcelableArrayList;
    }

    @Override
    public void Pa() {
        super.Pa();
        // The cache clear runs after the superclass step and does nothing when viewCache is null.
        clearFindViewByIdCache();
    }
}

/*
 * Connects a meal planner dialog entry row holder to its layout. The constructor assigns three
 * text fields, the divider, the below view and the SwipeRevealLayout from the source view by
 * layout id. It also sets an EntryRowClickListener, built with this binding and the holder, on the
 * entry row holder view. a() nulls those fields, removes that listener and drops its references;
 * calling it twice throws IllegalStateException.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.selrobex.android.R;

public final class MealPlannerDialogEntryRowItem$DialogEntryRowViewHolder_ViewBinding implements Unbinder {
    private MealPlannerDialogEntryRowItem.DialogEntryRowViewHolder target;

    /**
     * Kept only so a() can take the click listener off this view again.
     */
    private View entryRowHolderView;

    public MealPlannerDialogEntryRowItem$DialogEntryRowViewHolder_ViewBinding(final MealPlannerDialogEntryRowItem.DialogEntryRowViewHolder target, View source) {
        this.target = target;

        target.titleText = butterknife.a.c_2.b(source, R.id.entry_item_row_title, "field 'titleText'", TextView.class);
        target.titleEnergyText = butterknife.a.c_2.b(source, R.id.entry_item_row_title_energy, "field 'titleEnergyText'", TextView.class);
        target.detailText = butterknife.a.c_2.b(source, R.id.entry_item_row_details, "field 'detailText'", TextView.class);
        target.bottomDivider = butterknife.a.c_2.a(source, R.id.entry_bottom_divider, "field 'bottomDivider'");
        target.entryBelowView = butterknife.a.c_2.a(source, R.id.entry_below_view, "field 'entryBelowView'");
        target.swipeRevealLayout = butterknife.a.c_2.b(source, R.id.swipe_layout, "field 'swipeRevealLayout'", SwipeRevealLayout.class);

        View view;
        view = butterknife.a.c_2.a(source, R.id.entry_row_holder, "method 'entryRowClicked'");
        entryRowHolderView = view;
        view.setOnClickListener(new EntryRowClickListener(this, target));
    }

    @Override
    public void a() {
        MealPlannerDialogEntryRowItem.DialogEntryRowViewHolder target = this.target;
        // A null target means a() already ran, so a repeat call throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleText = null;
        target.titleEnergyText = null;
        target.detailText = null;

        target.bottomDivider = null;
        target.entryBelowView = null;
        target.swipeRevealLayout = null;

        // Cleared before the reference is dropped, since afterwards the view can no longer be
        // reached here.
        entryRowHolderView.setOnClickListener(null);
        entryRowHolderView = null;
    }
}

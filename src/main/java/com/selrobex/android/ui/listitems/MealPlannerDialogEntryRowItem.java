/*
 * Shows one JournalEntry as a row in a meal planner dialog. The item keeps the entry, the energy
 * column and a divider flag, and passes them with the row position to its holder's bind. The
 * holder shows the entry's name, its details and its energy as a number: kilojoules for the
 * KiloJoules column, calories for any other. It also remembers the entry and position for its
 * click and swipe listeners. Two items are equal when both the entry id and the local id match.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.selrobex.android.R;
import com.selrobex.android.domain.JournalColumn;
import com.selrobex.android.domain.JournalEntry;
import com.selrobex.android.ui.adapters.EntryRowListener;
import com.selrobex.android.util.DateUtils;

import java.util.List;

public class MealPlannerDialogEntryRowItem extends eu.davidea.flexibleadapter.b.a_2<MealPlannerDialogEntryRowItem.DialogEntryRowViewHolder> {
    private JournalEntry entry;
    private JournalColumn column;
    private boolean hideDivider;

    public MealPlannerDialogEntryRowItem(JournalEntry entry, JournalColumn column, boolean hideDivider) {
        this.entry = entry;
        this.column = column;
        this.hideDivider = hideDivider;
    }

    @Override
    public DialogEntryRowViewHolder a(View view, eu.davidea.flexibleadapter.h adapter) {
        return new DialogEntryRowViewHolder(view, adapter);
    }

    @Override
    public void a(eu.davidea.flexibleadapter.h adapter, DialogEntryRowViewHolder holder, int position, List list) {
        // The position is the one given to this call; the holder keeps it for its listeners until
        // the next bind.
        holder.bind(entry, column, hideDivider, position);
    }

    @Override
    public int c() {
        return R.layout.meal_planner_dialog_entry_row;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if (other != null && other instanceof MealPlannerDialogEntryRowItem) {
            JournalEntry inItem = ((MealPlannerDialogEntryRowItem) other).entry;
            equals = this.entry.getId() == inItem.getId() &&
                    this.entry.getLocalId() == inItem.getLocalId();
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses the id for a stored entry and the local id otherwise, cast to int.
        int itemId = (int) (this.entry.isStored() ? this.entry.getId() : this.entry.getLocalId());
        return itemId;
    }

    static final class DialogEntryRowViewHolder extends ListItemViewHolder {
        TextView titleText;
        TextView titleEnergyText;
        TextView detailText;
        View bottomDivider;
        View entryBelowView;
        SwipeRevealLayout swipeRevealLayout;

        /**
         * Both are reset on every bind, so a click reports the entry and position from the latest
         * bind.
         */
        private JournalEntry boundEntry;
        private int entryPosition;

        /**
         * The cast needs v_2 to be an EntryRowListener; there is no null check before it.
         */
        void entryRowClicked(View view) {
            ((EntryRowListener)v_2).onEntryRowClicked(this.boundEntry, this.entryPosition);
        }

        public DialogEntryRowViewHolder(View view, eu.davidea.flexibleadapter.h adapter) {
            super(view, adapter);
            ButterKnife.a(this, view);
        }

        public void bind(final JournalEntry entry, JournalColumn column, boolean hideDivider, int position) {
            boundEntry = entry;
            entryPosition = position;

            // A new SwipeListener carrying this holder, entry and position is set on the swipe
            // layout on each bind.
            SwipeListener listener = new SwipeListener(this, entry, position);
            swipeRevealLayout.setSwipeListener(listener);

            Context context = titleText.getContext();
            // Only the kilojoule getter takes the context. The number is formatted by formatNumber
            // with 0 as its last argument.
            double energyValue = JournalColumn.KiloJoules == column ? entry.getKilojoules(context) : entry.getCalories();
            titleText.setText(entry.getName());
            titleEnergyText.setText(DateUtils.formatNumber(context, energyValue, 0));
            detailText.setText(entry.getDetails());
            // A true hideDivider uses GONE, so the divider takes up no space.
            bottomDivider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Attaches ChooseMealPlanWeekDialog's scheduled-weeks RecyclerView from the dialog's view, and
 * detaches it on unbind. Unbind throws if the binding was already cleared.
 */
package com.selrobex.android.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class ChooseMealPlanWeekDialog_ViewBinding implements Unbinder {
    private ChooseMealPlanWeekDialog target;

    public ChooseMealPlanWeekDialog_ViewBinding(ChooseMealPlanWeekDialog target, View source) {
        this.target = target;

        target.scheduled_weeks_list = Utils.b(source, R.id.scheduled_weeks_list, "field 'scheduled_weeks_list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChooseMealPlanWeekDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the field, which marks the binding as spent, so a second unbind
        // fails at the check above.
        this.target = null;

        target.scheduled_weeks_list = null;
    }
}

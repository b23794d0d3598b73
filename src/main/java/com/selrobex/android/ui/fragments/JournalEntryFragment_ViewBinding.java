/*
 * Fills JournalEntryFragment's weigh-in view fields from its layout, and a() sets all seventeen
 * back to null. Each field receives the result of a helper call that is given the root view, a
 * resource id and a description naming the field, plus the expected class for the typed fields. No
 * listeners are attached, so clearing the fields is the whole teardown.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class JournalEntryFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and a(); a() uses null here to detect that it has already run.
     */
    private JournalEntryFragment target;

    /**
     * Fields are assigned in layout order, with no listener setup in between, so a lookup that
     * fails stops the constructor with only the earlier fields set.
     */
    public JournalEntryFragment_ViewBinding(JournalEntryFragment target, View source) {
        this.target = target;

        // The class argument states the type the field expects, so the EditText, TextView,
        // LinearLayout, Spinner, RadioGroup and CheckBox fields each name their own class.
        target.currentWeightValue = butterknife.a.c_2.b(source, R.id.weigh_in_current_weight_edit, "field 'currentWeightValue'", EditText.class);
        target.journalEntryValue = butterknife.a.c_2.b(source, R.id.weigh_in_journal, "field 'journalEntryValue'", EditText.class);
        target.goalValue = butterknife.a.c_2.b(source, R.id.weigh_in_goal_weight, "field 'goalValue'", EditText.class);
        target.currentWeightLabel = butterknife.a.c_2.b(source, R.id.weigh_in_current_weight_label, "field 'currentWeightLabel'", TextView.class);
        target.goalLabel = butterknife.a.c_2.b(source, R.id.weigh_in_goal_weight_label, "field 'goalLabel'", TextView.class);
        target.scaleHolder = butterknife.a.c_2.b(source, R.id.weigh_in_weight_scale_holder, "field 'scaleHolder'", LinearLayout.class);
        target.heightHolder = butterknife.a.c_2.b(source, R.id.weigh_in_height_holder, "field 'heightHolder'", LinearLayout.class);
        target.height = butterknife.a.c_2.b(source, R.id.weigh_in_height, "field 'height'", Spinner.class);
        target.scale = butterknife.a.c_2.b(source, R.id.weigh_in_weight_scale_group, "field 'scale'", RadioGroup.class);
        target.weigh_in_prior_weight_label = butterknife.a.c_2.b(source, R.id.weigh_in_prior_weight_label, "field 'weigh_in_prior_weight_label'", TextView.class);
        target.weigh_in_prior_weight_value = butterknife.a.c_2.b(source, R.id.weigh_in_prior_weight_value, "field 'weigh_in_prior_weight_value'", TextView.class);
        // The holders and weigh_in_journal_label use the three-argument form with no class, so
        // these fields carry no declared view type in the call.
        target.weigh_in_prior_weight_holder = butterknife.a.c_2.a(source, R.id.weigh_in_prior_weight_holder, "field 'weigh_in_prior_weight_holder'");
        target.weigh_in_toggle_holder = butterknife.a.c_2.a(source, R.id.weigh_in_toggle_holder, "field 'weigh_in_toggle_holder'");
        target.weighInCheckBox = butterknife.a.c_2.b(source, R.id.weigh_in_checked, "field 'solriLorCheckBox'", CheckBox.class);
        target.weigh_in_current_weight_holder = butterknife.a.c_2.a(source, R.id.weigh_in_current_weight_holder, "field 'weigh_in_current_weight_holder'");
        target.weigh_in_goal_holder = butterknife.a.c_2.a(source, R.id.weigh_in_goal_holder, "field 'weigh_in_goal_holder'");
        target.weigh_in_journal_label = butterknife.a.c_2.a(source, R.id.weigh_in_journal_label, "field 'weigh_in_journal_label'");
    }

    /**
     * Clears the target reference before touching the fields, so any second call throws
     * IllegalStateException at the check below.
     */
    @Override
    public void a() {
        // The local copy keeps the fragment reachable for nulling its fields after this.target is
        // cleared.
        JournalEntryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment code that runs after this must not assume these views are still bound; every
        // field here reads null.
        target.currentWeightValue = null;
        target.journalEntryValue = null;
        target.goalValue = null;
        target.currentWeightLabel = null;
        target.goalLabel = null;
        target.scaleHolder = null;
        target.heightHolder = null;
        target.height = null;
        target.scale = null;
        target.weigh_in_prior_weight_label = null;
        target.weigh_in_prior_weight_value = null;
        target.weigh_in_prior_weight_holder = null;
        target.weigh_in_toggle_holder = null;
        target.weighInCheckBox = null;
        target.weigh_in_current_weight_holder = null;
        target.weigh_in_goal_holder = null;
        target.weigh_in_journal_label = null;
    }
}

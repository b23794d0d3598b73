/*
 * Binds WaterSettingsDialog to its layout. Two text views become dialog fields, and four icons get
 * debounced click listeners that call the dialog's drink-size, water-goal, edit-consumed and
 * change-units methods. The icons are held by this binding alone, not by the dialog, so unbind
 * uses the saved references to detach each listener after nulling the two text fields. A second
 * unbind throws.
 */
package com.selrobex.android.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class WaterSettingsDialog_ViewBinding implements Unbinder {
    private WaterSettingsDialog target;
    /**
     * These are clickable icons with no matching dialog field, and these references are the only
     * way unbind can reach them.
     */
    private View drinkSizeIconView;
    private View waterGoalIconView;
    private View editConsumedIconView;
    private View changeUnitsIconView;

    public WaterSettingsDialog_ViewBinding(final WaterSettingsDialog target, View view) {
        this.target = target;
        target.drink_size_text = Utils.b(view, R.id.drink_size_text, "field 'drink_size_text'", TextView.class);
        // Both text views are bound as fields only; neither gets a listener.
        target.water_goal_text = Utils.b(view, R.id.water_goal_text, "field 'water_goal_text'", TextView.class);
        // The description string names only the method, since the icon is not stored in the
        // dialog. It appears in the error if set_drink_size_icon is missing from the layout.
        View drinkSizeView = Utils.findRequiredView(view, R.id.set_drink_size_icon, "method 'set_drink_size_iconClicked'");
        this.drinkSizeIconView = drinkSizeView;
        // The anonymous listener captures the final target parameter, so the icon keeps the dialog
        // reachable until unbind clears the listener.
        drinkSizeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.set_drink_size_iconClicked();
            }
        });
        // The water-goal, edit-consumed and change-units icons repeat the drink-size pattern, each
        // with its own id and dialog method.
        View waterGoalView = Utils.findRequiredView(view, R.id.set_water_goal_icon, "method 'set_water_goal_iconClicked'");
        this.waterGoalIconView = waterGoalView;
        waterGoalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.set_water_goal_iconClicked();
            }
        });
        View editConsumedView = Utils.findRequiredView(view, R.id.set_edit_consumed_icon, "method 'set_edit_consumed_iconClicked'");
        this.editConsumedIconView = editConsumedView;
        editConsumedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.set_edit_consumed_iconClicked();
            }
        });
        View changeUnitsView = Utils.findRequiredView(view, R.id.set_change_units_icon, "method 'set_change_units_iconClicked'");
        this.changeUnitsIconView = changeUnitsView;
        changeUnitsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.set_change_units_iconClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the method null the field and still clear the dialog's views through
        // target.
        WaterSettingsDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.drink_size_text = null;
            target.water_goal_text = null;
            // Clearing each listener drops the icon's captured reference to the dialog before the
            // saved reference itself is nulled.
            this.drinkSizeIconView.setOnClickListener(null);
            this.drinkSizeIconView = null;
            this.waterGoalIconView.setOnClickListener(null);
            this.waterGoalIconView = null;
            this.editConsumedIconView.setOnClickListener(null);
            this.editConsumedIconView = null;
            this.changeUnitsIconView.setOnClickListener(null);
            this.changeUnitsIconView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

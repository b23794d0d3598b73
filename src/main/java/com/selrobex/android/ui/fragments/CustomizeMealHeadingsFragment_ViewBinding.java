/*
 * Finds every view on the meal-headings screen inside the inflated layout, stores each one in the
 * matching field of the given CustomizeMealHeadingsFragment, and wires clicks and switch toggles
 * back to it. Six labels share one click handler, onViewClicked, and seven switches share
 * onSwitch, so both handlers must tell their sources apart by the view passed in. The constructor
 * must run after the layout exists. unbind must run once, when the views go away; it clears the
 * fragment's fields and detaches every listener this class attached.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView;

public class CustomizeMealHeadingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and then uses that null to
   * detect a second call and throw instead of clearing twice.
   */
  private CustomizeMealHeadingsFragment target;

  /**
   * Each of these fields keeps its own reference to a view that received a listener. unbind can
   * then still detach that listener after the fragment's matching field has been set to null.
   */
  private View viewPreBreakfastLabel;

  private View viewPreBreakfastSwitch;

  private View viewSecondBreakfastLabel;

  private View viewSecondBreakfastSwitch;

  private View viewElevensesLabel;

  private View viewElevensesSwitch;

  private View viewAfternoonTeaLabel;

  private View viewAfternoonTeaSwitch;

  private View viewTeaLabel;

  private View viewTeaSwitch;

  private View viewSupperLabel;

  private View viewSupperSwitch;

  /**
   * Snacks keeps only its switch reference here, because the snacks label never gets a click
   * listener and so has nothing to detach.
   */
  private View viewSnacksSwitch;

  /**
   * Binds in a fixed order, one meal heading after another. Each lookup throws
   * IllegalStateException, naming the field or method from its description string, if the id is
   * missing from source. castView also throws if the view is not of the requested class. A layout
   * that lacks any of these ids therefore fails here, not later through a null field. Every
   * listener below captures the final target parameter.
   */
  public CustomizeMealHeadingsFragment_ViewBinding(final CustomizeMealHeadingsFragment target, View source) {
    this.target = target;

    View view;
    // Pre-breakfast, second breakfast, elevenses, afternoon tea, tea and supper all follow the
    // same pattern: an icon, a clickable label and a switch.
    target.preBreakfastIcon = Utils.findRequiredViewAsType(source, R.id.pre_breakfast_icon, "field 'preBreakfastIcon'", FSImageView.class);
    // A view that is both a field and a click source is fetched once with findRequiredView and
    // then cast separately. The same object therefore serves as both the fragment field and the
    // listener host.
    view = Utils.findRequiredView(source, R.id.pre_breakfast_label, "field 'preBreakfastLabel' and method 'onViewClicked'");
    target.preBreakfastLabel = Utils.castView(view, R.id.pre_breakfast_label, "field 'preBreakfastLabel'", TextView.class);
    viewPreBreakfastLabel = view;
    // DebouncingOnClickListener suppresses further clicks, on this or any other debounced view,
    // until a posted re-enable runs on the main thread, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Switches use a checked-change listener rather than a click listener. onSwitch therefore
    // receives the new state directly, without debouncing, and also fires when code calls
    // setChecked with a different value after binding.
    view = Utils.findRequiredView(source, R.id.pre_breakfast_switch, "field 'preBreakfastSwitch' and method 'onSwitch'");
    target.preBreakfastSwitch = Utils.castView(view, R.id.pre_breakfast_switch, "field 'preBreakfastSwitch'", Switch.class);
    viewPreBreakfastSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    // Breakfast has only a plain label, with no icon, switch or listener; lunch and dinner below
    // are bound the same way.
    target.breakfastLabel = Utils.findRequiredViewAsType(source, R.id.breakfast_label, "field 'breakfastLabel'", TextView.class);
    target.secondBreakfastIcon = Utils.findRequiredViewAsType(source, R.id.second_breakfast_icon, "field 'secondBreakfastIcon'", FSImageView.class);
    view = Utils.findRequiredView(source, R.id.second_breakfast_label, "field 'secondBreakfastLabel' and method 'onViewClicked'");
    target.secondBreakfastLabel = Utils.castView(view, R.id.second_breakfast_label, "field 'secondBreakfastLabel'", TextView.class);
    viewSecondBreakfastLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_breakfast_switch, "field 'secondBreakfastSwitch' and method 'onSwitch'");
    target.secondBreakfastSwitch = Utils.castView(view, R.id.second_breakfast_switch, "field 'secondBreakfastSwitch'", Switch.class);
    viewSecondBreakfastSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    // Elevenses repeats the pre-breakfast pattern; onViewClicked and onSwitch receive the
    // elevenses views, so the handlers must match on those.
    target.elevensesIcon = Utils.findRequiredViewAsType(source, R.id.elevenses_icon, "field 'elevensesIcon'", FSImageView.class);
    view = Utils.findRequiredView(source, R.id.elevenses_label, "field 'elevensesLabel' and method 'onViewClicked'");
    target.elevensesLabel = Utils.castView(view, R.id.elevenses_label, "field 'elevensesLabel'", TextView.class);
    viewElevensesLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.elevenses_switch, "field 'elevensesSwitch' and method 'onSwitch'");
    target.elevensesSwitch = Utils.castView(view, R.id.elevenses_switch, "field 'elevensesSwitch'", Switch.class);
    viewElevensesSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    target.lunchLabel = Utils.findRequiredViewAsType(source, R.id.lunch_label, "field 'lunchLabel'", TextView.class);
    target.afternoonTeaIcon = Utils.findRequiredViewAsType(source, R.id.afternoon_tea_icon, "field 'afternoonTeaIcon'", FSImageView.class);
    view = Utils.findRequiredView(source, R.id.afternoon_tea_label, "field 'afternoonTeaLabel' and method 'onViewClicked'");
    target.afternoonTeaLabel = Utils.castView(view, R.id.afternoon_tea_label, "field 'afternoonTeaLabel'", TextView.class);
    viewAfternoonTeaLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afternoon_tea_switch, "field 'afternoonTeaSwitch' and method 'onSwitch'");
    target.afternoonTeaSwitch = Utils.castView(view, R.id.afternoon_tea_switch, "field 'afternoonTeaSwitch'", Switch.class);
    viewAfternoonTeaSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    target.teaIcon = Utils.findRequiredViewAsType(source, R.id.tea_icon, "field 'teaIcon'", FSImageView.class);
    view = Utils.findRequiredView(source, R.id.tea_label, "field 'teaLabel' and method 'onViewClicked'");
    target.teaLabel = Utils.castView(view, R.id.tea_label, "field 'teaLabel'", TextView.class);
    viewTeaLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tea_switch, "field 'teaSwitch' and method 'onSwitch'");
    target.teaSwitch = Utils.castView(view, R.id.tea_switch, "field 'teaSwitch'", Switch.class);
    viewTeaSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    target.dinnerLabel = Utils.findRequiredViewAsType(source, R.id.dinner_label, "field 'dinnerLabel'", TextView.class);
    target.supperIcon = Utils.findRequiredViewAsType(source, R.id.supper_icon, "field 'supperIcon'", FSImageView.class);
    view = Utils.findRequiredView(source, R.id.supper_label, "field 'supperLabel' and method 'onViewClicked'");
    target.supperLabel = Utils.castView(view, R.id.supper_label, "field 'supperLabel'", TextView.class);
    viewSupperLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.supper_switch, "field 'supperSwitch' and method 'onSwitch'");
    target.supperSwitch = Utils.castView(view, R.id.supper_switch, "field 'supperSwitch'", Switch.class);
    viewSupperSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    // Snacks differs from the other optional headings: its icon and label are bound without a
    // click listener, while its switch still reports to onSwitch.
    target.snacksIcon = Utils.findRequiredViewAsType(source, R.id.snacks_icon, "field 'snacksIcon'", FSImageView.class);
    target.snacksLabel = Utils.findRequiredViewAsType(source, R.id.snacks_label, "field 'snacksLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.snacks_switch, "field 'snacksSwitch' and method 'onSwitch'");
    target.snacksSwitch = Utils.castView(view, R.id.snacks_switch, "field 'snacksSwitch'", Switch.class);
    viewSnacksSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitch(buttonView, isChecked);
      }
    });
    // The container and the snackbar view are bound only for the fragment to use directly; neither
    // gets a listener.
    target.snacks_label_container = Utils.findRequiredViewAsType(source, R.id.snacks_label_container, "field 'snacks_label_container'", RelativeLayout.class);
    target.customMealReminderSnackbar = Utils.findRequiredViewAsType(source, R.id.custom_meal_reminder_snackbar, "field 'customMealReminderSnackbar'", OneActionSnackBarCustomView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target has been reset, so a
    // second unbind call throws instead of clearing again.
    CustomizeMealHeadingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the old view tree, so fragment code
    // that runs after unbind sees null rather than detached views.
    target.preBreakfastIcon = null;
    target.preBreakfastLabel = null;
    target.preBreakfastSwitch = null;
    target.breakfastLabel = null;
    target.secondBreakfastIcon = null;
    target.secondBreakfastLabel = null;
    target.secondBreakfastSwitch = null;
    target.elevensesIcon = null;
    target.elevensesLabel = null;
    target.elevensesSwitch = null;
    target.lunchLabel = null;
    target.afternoonTeaIcon = null;
    target.afternoonTeaLabel = null;
    target.afternoonTeaSwitch = null;
    target.teaIcon = null;
    target.teaLabel = null;
    target.teaSwitch = null;
    target.dinnerLabel = null;
    target.supperIcon = null;
    target.supperLabel = null;
    target.supperSwitch = null;
    target.snacksIcon = null;
    target.snacksLabel = null;
    target.snacksSwitch = null;
    target.snacks_label_container = null;
    target.customMealReminderSnackbar = null;

    // Detaching removes the anonymous listeners, which hold the fragment through the captured
    // target, from views that may outlive this binding. The casts mirror the constructor, where
    // the switches got checked-change listeners rather than click listeners.
    viewPreBreakfastLabel.setOnClickListener(null);
    viewPreBreakfastLabel = null;
    ((CompoundButton) viewPreBreakfastSwitch).setOnCheckedChangeListener(null);
    viewPreBreakfastSwitch = null;
    viewSecondBreakfastLabel.setOnClickListener(null);
    viewSecondBreakfastLabel = null;
    ((CompoundButton) viewSecondBreakfastSwitch).setOnCheckedChangeListener(null);
    viewSecondBreakfastSwitch = null;
    viewElevensesLabel.setOnClickListener(null);
    viewElevensesLabel = null;
    ((CompoundButton) viewElevensesSwitch).setOnCheckedChangeListener(null);
    viewElevensesSwitch = null;
    viewAfternoonTeaLabel.setOnClickListener(null);
    viewAfternoonTeaLabel = null;
    ((CompoundButton) viewAfternoonTeaSwitch).setOnCheckedChangeListener(null);
    viewAfternoonTeaSwitch = null;
    viewTeaLabel.setOnClickListener(null);
    viewTeaLabel = null;
    ((CompoundButton) viewTeaSwitch).setOnCheckedChangeListener(null);
    viewTeaSwitch = null;
    viewSupperLabel.setOnClickListener(null);
    viewSupperLabel = null;
    ((CompoundButton) viewSupperSwitch).setOnCheckedChangeListener(null);
    viewSupperSwitch = null;
    ((CompoundButton) viewSnacksSwitch).setOnCheckedChangeListener(null);
    viewSnacksSwitch = null;
  }
}

/*
 * Wires an ExerciseFragment to the views of its inflated layout, and later cuts those links. The
 * constructor looks up each required view by id, casts the typed ones, and stores them in the
 * fragment's fields. It gives four clickable views debouncing listeners that forward to the
 * fragment's handler methods, and keeps those views here so the listeners can be removed later.
 * unbind clears the stored fragment first, then nulls the fragment's view fields and detaches the
 * four listeners, so it may run only once per binding.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.CustomScrollView;
import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

public class ExerciseFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null once unbind has run, which is how a repeated unbind is detected.
   */
  private ExerciseFragment target;

  /**
   * This and the next three fields hold the views that got click listeners, so unbind can detach
   * them without looking them up again.
   */
  private View weighInButtonView;

  private View saveButtonView;

  private View setDefaultButtonView;

  /**
   * This view is not stored on the fragment; it is kept only so its listener can be removed.
   */
  private View appsDevicesDefaultView;

  /**
   * The view must be the root of a layout holding every id below; Butterknife's lookup fails with
   * the given description if any is absent.
   */
  public ExerciseFragment_ViewBinding(final ExerciseFragment target, View view) {
    this.target = target;

    target.exerciseHolderParent = Utils.findRequiredViewAsType(view, R.id.exercise_diary_exercise_holder_parent, "field 'exerciseHolderParent'", ViewGroup.class);
    target.newDateNavigation = Utils.findRequiredViewAsType(view, R.id.new_date_navigation, "field 'newDateNavigation'", FSMonthDaySwitchView.class);
    // Views whose fields need no particular type are stored as plain View with no cast.
    target.mainLayout = Utils.findRequiredView(view, R.id.activity_journal, "field 'mainLayout'");
    target.overlayView = Utils.findRequiredView(view, R.id.below_date_navigation_overlay_transparent_view, "field 'overlayView'");
    target.burnedText = Utils.findRequiredViewAsType(view, R.id.activity_journal_calories_burned_text, "field 'burnedText'", TextView.class);
    target.exerciseHolder = Utils.findRequiredViewAsType(view, R.id.activity_journal_exercise_holder, "field 'exerciseHolder'", RelativeLayout.class);
    target.activeExerciseHolder = Utils.findRequiredViewAsType(view, R.id.exercise_diary_active_exercise_holder, "field 'activeExerciseHolder'", LinearLayout.class);
    target.nonActiveExerciseHolder = Utils.findRequiredViewAsType(view, R.id.exercise_diary_non_active_exercise_holder, "field 'nonActiveExerciseHolder'", LinearLayout.class);
    target.exerciseJournalScrollHolder = Utils.findRequiredViewAsType(view, R.id.activity_journal_scroll_holder, "field 'exerciseJournalScrollHolder'", CustomScrollView.class);
    target.setDefaultImageDisabledView = Utils.findRequiredView(view, R.id.exercise_diary_set_default_disabled, "field 'setDefaultImageDisabledView'");
    target.savedImageView = Utils.findRequiredView(view, R.id.exercise_diary_save_disabled, "field 'savedImageView'");
    target.syleNorPadding0 = Utils.findRequiredView(view, R.id.exercise_diary_padding_0, "field 'syleNorPadding0'");
    target.syleNorPadding1 = Utils.findRequiredView(view, R.id.exercise_diary_padding_1, "field 'syleNorPadding1'");
    target.syleNorPadding2 = Utils.findRequiredView(view, R.id.exercise_diary_padding_2, "field 'syleNorPadding2'");
    target.needWeight = Utils.findRequiredViewAsType(view, R.id.activity_journal_need_weight, "field 'needWeight'", LinearLayout.class);

    View view2;
    view2 = Utils.findRequiredView(view, R.id.activity_journal_weigh_in, "field 'solriLorButton' and method 'solriLorClicked'");
    // castView checks that the view found under the id really is a Button before it is stored.
    target.weighInButton = Utils.castView(view2, R.id.activity_journal_weigh_in, "field 'solriLorButton'", Button.class);
    weighInButtonView = view2;
    // The debouncing listener drops rapid repeated clicks, so only one reaches doClick until the
    // first has been handled.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weighInClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.exercise_diary_save, "field 'saveTheseActivitiesImageView' and method 'saveClicked'");
    target.saveTheseActivitiesImageView = view2;
    saveButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.exercise_diary_set_default, "field 'setDefaultImageView' and method 'setDefaultClicked'");
    target.setDefaultImageView = view2;
    setDefaultButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDefaultClicked(v);
      }
    });
    // Only a click handler is bound here; the fragment gets no field for this view.
    view2 = Utils.findRequiredView(view, R.id.exercise_diary_apps_devices_default, "method 'appsDevicesDefaultClicked'");
    appsDevicesDefaultView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.appsDevicesDefaultClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExerciseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the fields are nulled, so a second call throws instead of running against
    // nulled fields.
    this.target = null;

    target.exerciseHolderParent = null;
    target.newDateNavigation = null;
    target.mainLayout = null;
    target.overlayView = null;
    target.burnedText = null;
    target.exerciseHolder = null;
    target.activeExerciseHolder = null;
    target.nonActiveExerciseHolder = null;
    target.exerciseJournalScrollHolder = null;
    target.setDefaultImageDisabledView = null;
    target.savedImageView = null;
    target.syleNorPadding0 = null;
    target.syleNorPadding1 = null;
    target.syleNorPadding2 = null;
    target.needWeight = null;
    target.weighInButton = null;
    target.saveTheseActivitiesImageView = null;
    target.setDefaultImageView = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it alive.
    weighInButtonView.setOnClickListener(null);
    weighInButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    setDefaultButtonView.setOnClickListener(null);
    setDefaultButtonView = null;
    appsDevicesDefaultView.setOnClickListener(null);
    appsDevicesDefaultView = null;
  }
}

/*
 * Binds the rdi_splash tree, rooted in a ScrollView, to thirty-four typed fields. Both inflate and
 * bind reach the constructor, which resolves every field through the local find helper. That
 * helper uses ViewBindings.findChildViewById, so IDs are matched only among the root's
 * descendants, never against the ScrollView itself. The first missing ID aborts construction, so
 * no partly filled binding is ever returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for rdi_splash (RdiSplashFragment): the start, input and result panels of the daily
 * calorie target and the views their binders set and listen on.
 */
public final class RdiSplashBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;
  @NonNull
  public final LinearLayout vgStart;
  @NonNull
  public final TextView intakeTitle;
  @NonNull
  public final TextView intakeStr;
  @NonNull
  public final TextView finalGoal;
  @NonNull
  public final TextView recordedDate;
  /**
   * Typed as Button, so the view with ID vg_add_food must be a Button or a subclass, or the
   * assignment in the constructor throws ClassCastException.
   */
  @NonNull
  public final Button vgAddFood;
  @NonNull
  public final Button startCalculateButton;
  @NonNull
  public final LinearLayout vgInput;
  @NonNull
  public final TextView selectTitle;
  @NonNull
  public final TextView nameTitle;
  @NonNull
  public final TextView ageTitle;
  @NonNull
  public final EditText ageInput;
  @NonNull
  public final TextView sexTitle;
  @NonNull
  public final Spinner genderSpinner;
  @NonNull
  public final TextView currentWeightTitle;
  @NonNull
  public final EditText weightInput;
  @NonNull
  public final Spinner weightMeasureSpinner;
  @NonNull
  public final TextView heightTitle;
  /**
   * Declared types are enforced at assignment, because find's generic result is cast there.
   * vg_metric must be an EditText and fl_imperial a Spinner, or construction fails with
   * ClassCastException.
   */
  @NonNull
  public final EditText vgMetric;
  @NonNull
  public final Spinner flImperial;
  @NonNull
  public final TextView goalTitle;
  @NonNull
  public final TextView changeInWeightTitle;
  @NonNull
  public final Spinner goalSpinner;
  @NonNull
  public final TextView physicalActivityLevelTitle;
  @NonNull
  public final Spinner activitySpinner;
  @NonNull
  public final Button inputCalculateButton;
  @NonNull
  public final TextView sourceText;
  @NonNull
  public final LinearLayout vgResult;
  @NonNull
  public final TextView energyBetweenText;
  @NonNull
  public final TextView minEnergyText;
  @NonNull
  public final TextView maxEnergyText;
  @NonNull
  public final EditText rdiInput;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final Button backButton;

  /**
   * Lookups follow field order. Example: if rdi_input is missing, the thirty-one lookups before it
   * succeed and the thirty-second throws, naming rdi_input.
   */
  private RdiSplashBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    vgStart = find(rootView, R.id.vg_start);
    intakeTitle = find(rootView, R.id.intake_title);
    intakeStr = find(rootView, R.id.intake_str);
    finalGoal = find(rootView, R.id.final_goal);
    recordedDate = find(rootView, R.id.recorded_date);
    vgAddFood = find(rootView, R.id.vg_add_food);
    startCalculateButton = find(rootView, R.id.start_calculate_button);
    vgInput = find(rootView, R.id.vg_input);
    selectTitle = find(rootView, R.id.select_title);
    nameTitle = find(rootView, R.id.name_title);
    ageTitle = find(rootView, R.id.age_title);
    ageInput = find(rootView, R.id.age_input);
    sexTitle = find(rootView, R.id.sex_title);
    genderSpinner = find(rootView, R.id.gender_spinner);
    currentWeightTitle = find(rootView, R.id.current_weight_title);
    weightInput = find(rootView, R.id.weight_input);
    weightMeasureSpinner = find(rootView, R.id.weight_measure_spinner);
    heightTitle = find(rootView, R.id.height_title);
    vgMetric = find(rootView, R.id.vg_metric);
    flImperial = find(rootView, R.id.fl_imperial);
    goalTitle = find(rootView, R.id.goal_title);
    changeInWeightTitle = find(rootView, R.id.change_in_weight_title);
    goalSpinner = find(rootView, R.id.goal_spinner);
    physicalActivityLevelTitle = find(rootView, R.id.physical_activity_level_title);
    activitySpinner = find(rootView, R.id.activity_spinner);
    inputCalculateButton = find(rootView, R.id.input_calculate_button);
    sourceText = find(rootView, R.id.source_text);
    vgResult = find(rootView, R.id.vg_result);
    energyBetweenText = find(rootView, R.id.energy_between_text);
    minEnergyText = find(rootView, R.id.min_energy_text);
    maxEnergyText = find(rootView, R.id.max_energy_text);
    rdiInput = find(rootView, R.id.rdi_input);
    saveButton = find(rootView, R.id.save_button);
    backButton = find(rootView, R.id.back_button);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RdiSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.rdi_splash, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdiSplashBinding bind(@NonNull View rootView) {
    // Only casts the root, which must be a ScrollView; all child lookups then happen in the
    // constructor.
    return new RdiSplashBinding((ScrollView) rootView);
  }

  /**
   * Unlike the find helpers in most bindings here, this one skips rootView itself. A layout that
   * put one of these IDs on the ScrollView root would therefore fail here.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName returns the full package, type and entry name of the missing ID, so the
      // message identifies the view even though only its int ID is available here.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}

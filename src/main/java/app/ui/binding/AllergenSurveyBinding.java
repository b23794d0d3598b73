/*
 * Holds typed references to the views of the allergen survey layout so callers avoid repeated
 * lookups. Callers either inflate the layout through one of the inflate overloads, which pass the
 * new root to bind, or pass an already inflated root straight to bind. bind looks up each required
 * child by resource ID in a fixed order and builds the holder only when all of them are present.
 * Otherwise it throws, naming the first ID that was missing. The frame field and getRoot return
 * the same root FrameLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.AllergenSurveyCollectionCustomView;

import com.selrobex.android.R;

public final class AllergenSurveyBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot. bind casts the passed view to FrameLayout,
   * so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final AllergenSurveyCollectionCustomView surveyView;

  @NonNull
  public final TextView title;

  private AllergenSurveyBinding(@NonNull final FrameLayout rootView, @NonNull final LinearLayout container,
      @NonNull final TextView description, @NonNull final FrameLayout frame, @NonNull final Button button,
      @NonNull final ImageView image, @NonNull final ScrollView scroll,
      @NonNull final AllergenSurveyCollectionCustomView surveyView, @NonNull final TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.frame = frame;
    this.button = button;
    this.image = image;
    this.scroll = scroll;
    this.surveyView = surveyView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllergenSurveyBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block lets every failed lookup jump straight to the error path below, where id
    // still holds the ID of the lookup that failed. A successful run returns from inside the block
    // and never reaches the throw.
    missingId: {
      id = R.id.selected_allergens_survey_view;
      final AllergenSurveyCollectionCustomView surveyView = ViewBindings.findChildViewById(rootView, id);
      if (surveyView == null) {
        break missingId;
      }

      id = R.id.selected_allergens_icon;
      final ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.allergen_survey_button;
      final Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.selected_allergens_description_tv;
      final TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.selected_allergens_header;
      final LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself is exposed as frame with no lookup, so it can never be the missing view.
      // It is the same object that is passed as rootView to the constructor.
      final FrameLayout frame = (FrameLayout) rootView;

      id = R.id.selected_allergens_root;
      final ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.allergen_survey_title;
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AllergenSurveyBinding((FrameLayout) rootView, container, description, frame, button,
          image, scroll, surveyView, title);
    }
    // Turns the numeric ID of the failed lookup into its resource name, so the message reads by
    // name. For example, if the button is absent, id was last set to allergen_survey_button and
    // that name is reported, even though the later views were never checked.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AllergenSurveyBinding inflate(@NonNull final LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller gets back a detached root and must
    // add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static AllergenSurveyBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so inflate returns the layout's own
    // root rather than the parent. A non-null parent still supplies layout parameters. Attaching
    // is done by hand below, which requires a non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.allergen_survey_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Wraps the form_scroll layout in one object whose final fields point at its required views and at
 * the binding for an included footer. inflate builds the view tree from the layout and passes its
 * root to bind. bind looks up each child by id in a fixed order and wraps the included footer view
 * with RelativeTextBinding2.bind. It then builds the object in a single constructor call. If any
 * required view is absent, bind throws instead of returning a partly filled binding, so every
 * field is set once and is non-null afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class FormScrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final RelativeLayout secondRow;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final RelativeLayout thirdRow;

  /**
   * Holds a nested binding object rather than a view; the footer's own views are reached through
   * its fields, and its root is the view found under R.id.relative_text2_include.
   */
  @NonNull
  public final RelativeTextBinding2 footerBinding;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView valueLabel;

  /**
   * Parameters follow the order in which bind looks views up, not the field order. Several
   * parameters share a type (four ImageViews, three RelativeLayouts, four TextViews), so swapping
   * two of them in the call or here still compiles but wires the wrong view to a field.
   */
  private FormScrollBinding(@NonNull ScrollView rootView, @NonNull ImageView avatarImage,
      @NonNull FrameLayout imageContainer, @NonNull ProgressBar loadingBar,
      @NonNull ImageView backgroundImage, @NonNull RelativeLayout firstRow,
      @NonNull TextView nameLabel, @NonNull TextView valueLabel, @NonNull EditText inputField,
      @NonNull RelativeLayout secondRow, @NonNull ImageView secondImage,
      @NonNull RelativeLayout thirdRow, @NonNull ImageView thirdImage,
      @NonNull TextView helperText, @NonNull TextView errorText,
      @NonNull FrameLayout footerContainer, @NonNull RelativeTextBinding2 footerBinding) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.backgroundImage = backgroundImage;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.thirdRow = thirdRow;
    this.footerBinding = footerBinding;
    this.inputField = inputField;
    this.footerContainer = footerContainer;
    this.imageContainer = imageContainer;
    this.loadingBar = loadingBar;
    this.errorText = errorText;
    this.helperText = helperText;
    this.nameLabel = nameLabel;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Creates the whole form_scroll view tree and returns its binding, so callers never look views
   * up by hand.
   */
  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without attaching it yet; attaching, if wanted, happens in the next step.
    View root = inflater.inflate(R.layout.form_scroll, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for any view whose tree matches form_scroll, for example one inflated elsewhere. It
   * checks the seventeen ids one after another and stops at the first that is absent.
   */
  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.first_row;
      RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.value_label;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.second_row;
      RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_row;
      RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.helper_text;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.footer_container;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // The included footer is found by its include id as a plain View, because only its root is
      // needed here; its inner views are resolved by the nested binding.
      id = R.id.relative_text2_include;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      // Runs only after the include root was found, so the nested bind always receives a non-null
      // view.
      RelativeTextBinding2 binding_footerBinding = RelativeTextBinding2.bind(footerBinding);

      // The cast to ScrollView happens only after every lookup succeeds. A root of another type
      // passes all the id checks and then fails here with ClassCastException rather than with the
      // missing-view message.
      return new FormScrollBinding((ScrollView) rootView, avatarImage, imageContainer,
          loadingBar, backgroundImage, firstRow, nameLabel, valueLabel, inputField, secondRow,
          secondImage, thirdRow, thirdImage, helperText, errorText, footerContainer,
          binding_footerBinding);
    }
    // Reached only through a break, so id still holds the failing lookup's id. For example, if
    // name_label is absent, the six earlier lookups succeed, id is R.id.name_label, and the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

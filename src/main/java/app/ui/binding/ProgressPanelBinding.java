/*
 * Wraps the progress_panel layout, whose root is a ConstraintLayout, in an object with one final
 * field per required child view. inflate creates the tree from the layout and hands the root to
 * bind. bind finds the nine children by id in a fixed order and builds the object only when all
 * are present. Otherwise it throws a NullPointerException naming the first id it could not find,
 * so a returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ProgressPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button actionButton;

  /**
   * Argument order matches the lookup order in bind rather than the field order. The four TextView
   * parameters can be swapped without a compile error, so changes here and in the call must be
   * made together.
   */
  private ProgressPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerText, @NonNull ImageView iconImage, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull LinearLayout buttonRow,
      @NonNull NestedScrollView scrollContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView statusText, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.iconImage = iconImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.buttonRow = buttonRow;
    this.scrollContainer = scrollContainer;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params for the root; attachment is left to the next
    // step.
    View root = inflater.inflate(R.layout.progress_panel, parent, false);
    // parent must be non-null when this flag is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes any already inflated view with the progress_panel structure. It returns a fully
   * populated binding or throws at the first required id that cannot be found among the views
   * under rootView.
   */
  @NonNull
  public static ProgressPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // action_button must resolve to a Button, because the result is assigned straight to that
      // type; a view of another type under this id would fail with a ClassCastException.
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed, so the type of
      // the root is checked last.
      return new ProgressPanelBinding((ConstraintLayout) rootView, headerText, iconImage,
          firstText, secondText, buttonRow, scrollContainer, progressBar, statusText, actionButton);
    }
    // id holds the id assigned just before the break that led here. For example, a missing
    // scroll_container leaves R.id.scroll_container in id, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the grid_screen layout, a FrameLayout holding a button, a label, an image, a caption and a
 * RecyclerView. Both inflate overloads funnel into bind, which checks five ids in order and throws
 * for the first missing one. The root itself also serves as contentContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class GridScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView labelText;

  /**
   * Filled from R.id.icon_button, the same id CardActionBinding resolves to an
   * AppCompatImageButton; here it only has to be an ImageView.
   */
  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView; bind stores the cast root in both fields.
   */
  @NonNull
  public final FrameLayout contentContainer;

  private GridScreenBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull TextView labelText, @NonNull ImageView thumbnailImage, @NonNull TextView captionText,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.labelText = labelText;
    this.thumbnailImage = thumbnailImage;
    this.captionText = captionText;
    this.recyclerView = recyclerView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent: no container supplies layout parameters and nothing
   * is attached, so the caller adds the root where it is needed.
   */
  @NonNull
  public static GridScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; the explicit addView below handles that.
    View root = inflater.inflate(R.layout.grid_screen, parent, false);
    // attachToParent true requires a non-null parent; the one-argument overload always passes
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order fixes which id is reported: with grid_label and grid_caption both absent, the
    // message names grid_label.
    missingId: {
      id = R.id.grid_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.grid_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.icon_button;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.grid_caption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.grid_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, and only after all five
      // children were found.
      FrameLayout contentContainer = (FrameLayout) rootView;

      return new GridScreenBinding((FrameLayout) rootView, actionButton, labelText,
          thumbnailImage, captionText, recyclerView, contentContainer);
    }
    // Builds a name like package:id/grid_label from the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

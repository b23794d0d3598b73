/*
 * Wraps an already built card view tree whose root is a FrameLayout, exposing a
 * RoundedCornerConstraintLayout, two AppCompatImageViews and two TextViews. The class offers only
 * bind, so the tree must be inflated elsewhere and then passed in. bind resolves each child by id
 * and either returns the binding or throws NullPointerException naming the first child not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.RoundedCornerConstraintLayout;

import com.selrobex.android.R;

public final class RoundedImageCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedCornerConstraintLayout roundedLayout;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private RoundedImageCardBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedCornerConstraintLayout roundedLayout,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
      @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.roundedLayout = roundedLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedImageCardBinding bind(@NonNull View rootView) {
    // Each missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.card_rounded_layout;
      // The generic lookup is cast to the declared type on assignment. A child with this id but
      // another class therefore fails with ClassCastException rather than the missing-view error.
      RoundedCornerConstraintLayout roundedLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundedLayout == null) {
        break missingId;
      }

      id = R.id.card_first_image;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.card_second_image;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.card_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.card_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five children are found, so a wrong root
      // type surfaces after the child checks.
      return new RoundedImageCardBinding((FrameLayout) rootView, roundedLayout, firstImage,
          secondImage, firstText, secondText);
    }
    // Only reached by a break and never by falling through, because the block's last statement
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

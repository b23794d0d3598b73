/*
 * Holds typed references to a LinearLayout root and the FSImageView inside it. bind exposes the
 * root both through getRoot and as container. It throws a NullPointerException naming the image ID
 * when that view is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;

public final class ImageContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FSImageView image;

  private ImageContainerBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout container, @NonNull final FSImageView image) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageContainerBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // The root cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before the image is searched.
      final LinearLayout container = (LinearLayout) rootView;

      id = R.id.review_image;
      final FSImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ImageContainerBinding((LinearLayout) rootView, container, image);
    }
    // Only the image lookup can break out of the block, so id here always holds review_image.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a FrameLayout root that contains a CircleRemoteImageView found by id, and exposes both for
 * direct use. bind casts the root first, then looks up the single child, and throws with the
 * child's resource name if it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.gallery.CircleRemoteImageView;
import com.selrobex.android.R;

public final class CircleImageBinding implements ViewBinding {
   public final CircleRemoteImageView avatar;

   public final FrameLayout container;

   private final FrameLayout rootView;

   /**
    * rootView and container are both given the same FrameLayout by bind.
    */
   private CircleImageBinding(FrameLayout rootView, FrameLayout container, CircleRemoteImageView avatar) {
      this.rootView = rootView;
      this.container = container;
      this.avatar = avatar;
   }

   public static CircleImageBinding bind(View rootView) {
      // The cast comes before the lookup, so a root of the wrong class throws ClassCastException
      // even when the avatar exists.
      FrameLayout container = (FrameLayout) rootView;
      int id = R.id.avatar;
      CircleRemoteImageView avatar = (CircleRemoteImageView)ViewBindings.findChildViewById(rootView, id);
      if (avatar != null) {
         // The same FrameLayout fills both rootView and container, so getRoot and container refer
         // to one object.
         return new CircleImageBinding(container, container, avatar);
      } else {
         // Thrown only when no CircleRemoteImageView is found under the avatar id. The message
         // carries that id's full resource name.
         throw new NullPointerException(
            "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
         );
      }
   }

   @Override
   public FrameLayout getRoot() {
      return rootView;
   }
}

/*
 * Binds a ConstraintLayout holding two text views, exposed as title and subtitle, from an existing
 * view or a freshly inflated layout. bind looks up primary_text then secondary_text and throws
 * naming whichever is missing first. inflate builds the layout detached, attaches it when asked,
 * and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class TwoLineTextBinding implements ViewBinding {
   private final ConstraintLayout rootView;

   public final TextView subtitle;

   public final TextView title;

   /**
    * Private, so instances come only from bind after both text views were found.
    */
   private TwoLineTextBinding(ConstraintLayout rootView, TextView title, TextView subtitle) {
      this.rootView = rootView;
      this.title = title;
      this.subtitle = subtitle;
   }

   public static TwoLineTextBinding bind(View rootView) {
      // If primary_text is found but secondary_text is not, id holds secondary_text when the
      // message is built.
      int id = R.id.primary_text;
      TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (title != null) {
         id = R.id.secondary_text;
         TextView subtitle = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (subtitle != null) {
            // The root is cast to ConstraintLayout only once both texts are found.
            return new TwoLineTextBinding((ConstraintLayout)rootView, title, subtitle);
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static TwoLineTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Setting attachToParent to true requires a non-null parent for addView. Inflation itself
      // never attaches.
      View root = inflater.inflate(R.layout.item_checkin_map_pointer, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}

/*
 * Gives named access to the heading, body, icon and footer of an info card. bind looks up the four
 * children in that order, stops at the first absent one and reports its id. inflate adds the
 * card's layout to a required parent and binds the parent, so the parent becomes the binding's
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class InfoCardBinding implements ViewBinding {
   public final TextView body;

   public final TextView footer;

   public final TextView heading;

   public final ImageView icon;

   /**
    * Held as a plain View with no cast, since inflate passes in the caller's ViewGroup.
    */
   private final View rootView;

   private InfoCardBinding(View rootView, TextView heading, TextView body, ImageView icon, TextView footer) {
      this.rootView = rootView;
      this.heading = heading;
      this.body = body;
      this.icon = icon;
      this.footer = footer;
   }

   /**
    * The four lookups are nested, so the order heading, body, icon, footer decides which id is
    * reported when more than one is missing.
    */
   public static InfoCardBinding bind(View rootView) {
      // If heading and body are found but the icon is not, id holds card_icon when the exception
      // below is built.
      int id = R.id.card_heading;
      TextView heading = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (heading != null) {
         id = R.id.card_body;
         TextView body = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (body != null) {
            id = R.id.card_icon;
            ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
               id = R.id.card_footer;
               TextView footer = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (footer != null) {
                  // rootView is stored as given. Unlike the bindings that cast their root, any
                  // View subclass works here.
                  return new InfoCardBinding(rootView, heading, body, icon, footer);
               }
            }
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static InfoCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      if (parent != null) {
         // This overload attaches the inflated content to parent straight away. The return value
         // is unused because bind works from parent.
         inflater.inflate(R.layout.view_info_card, parent);
         return bind(parent);
      } else {
         // Thrown before inflation, so a null parent leaves nothing inflated or attached.
         throw new NullPointerException("parent");
      }
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}

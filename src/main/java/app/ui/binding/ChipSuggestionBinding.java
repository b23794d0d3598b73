/*
 * Gives typed access to the eight child views of a suggestion item, among them a TriangleView, and
 * builds the binding either from an existing view or by inflating a layout into a parent. inflate
 * adds the layout's content under the given parent and then binds the parent itself, so the root
 * of the result is the parent rather than a new view. bind checks every required child in turn and
 * fails with the id of the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.ai_assistant.TriangleView;
import com.selrobex.android.R;

public final class ChipSuggestionBinding implements ViewBinding {
   /**
    * Kept as a plain View because inflate binds whatever parent it is given, and the concrete
    * class of that parent is not fixed.
    */
   private final View rootView;

   public final ImageView badge;

   public final TextView caption;

   public final ImageView icon;

   public final TextView label;

   public final TriangleView triangle;

   public final View divider;

   public final TextView subtitle;

   public final TextView title;

   /**
    * The arguments arrive in lookup order, icon first and triangle last, not in the order the
    * fields are declared.
    */
   private ChipSuggestionBinding(
      View rootView,
      ImageView icon,
      View divider,
      ImageView badge,
      TextView title,
      TextView subtitle,
      TextView caption,
      TextView label,
      TriangleView triangle
   ) {
      this.rootView = rootView;
      this.badge = badge;
      this.caption = caption;
      this.icon = icon;
      this.label = label;
      this.triangle = triangle;
      this.divider = divider;
      this.subtitle = subtitle;
      this.title = title;
   }

   /**
    * The lookups are nested, so each one runs only after the one before it found its view. A
    * failure at any depth falls through to the single throw at the end, with id naming the child
    * that was not found.
    */
   public static ChipSuggestionBinding bind(View rootView) {
      int id = R.id.icon;
      ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (icon != null) {
         id = R.id.divider;
         // divider is kept as a plain View, so no cast is done and a view of any class with this
         // id is accepted.
         View divider = ViewBindings.findChildViewById(rootView, id);
         if (divider != null) {
            id = R.id.badge;
            ImageView badge = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (badge != null) {
               id = R.id.title;
               TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (title != null) {
                  id = R.id.subtitle;
                  TextView subtitle = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (subtitle != null) {
                     id = R.id.caption;
                     TextView caption = (TextView)ViewBindings.findChildViewById(rootView, id);
                     if (caption != null) {
                        id = R.id.label;
                        TextView label = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (label != null) {
                           id = R.id.triangle;
                           TriangleView triangle = (TriangleView)ViewBindings.findChildViewById(rootView, id);
                           if (triangle != null) {
                              // This is reached only when all eight lookups succeeded. rootView is
                              // stored without a cast.
                              return new ChipSuggestionBinding(
                                 rootView,
                                 icon,
                                 divider,
                                 badge,
                                 title,
                                 subtitle,
                                 caption,
                                 label,
                                 triangle
                              );
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   /**
    * Requires a non-null parent, because the layout is always attached to it and there is no
    * attachToParent flag.
    */
   public static ChipSuggestionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      if (parent != null) {
         // With a non-null root, this two-argument inflate attaches the inflated content to
         // parent. Its return value is not needed because the lookups run on parent.
         inflater.inflate(R.layout.item_suggestion, parent);
         // The binding's root is parent, so getRoot returns the caller's own ViewGroup.
         return bind(parent);
      } else {
         // Thrown before inflation, so nothing is added anywhere when parent is null.
         throw new NullPointerException("parent");
      }
   }

   @Override
   public View getRoot() {
      return rootView;
   }
}

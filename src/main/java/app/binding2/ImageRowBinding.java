/*
 * Binds four required views of the widget_image_row_common layout. Unlike the other inflate
 * methods, this one adds the layout's views straight into the given parent and then binds parent
 * itself. The parent therefore becomes the root this binding returns, and parent must not be null.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.cores.core_common_components.FSImageView;

public final class ImageRowBinding implements ViewBinding {
   /**
    * Typed as plain View because it is whatever view was passed to bind, and it is never cast.
    */
   @NonNull
   private final View rootView;

   @NonNull
   public final TextView bodyText;

   @NonNull
   public final FSImageView image;

   @NonNull
   public final View dottedBorder;

   @NonNull
   public final TextView title;

   private ImageRowBinding(
      @NonNull View rootView,
      @NonNull TextView bodyText,
      @NonNull FSImageView image,
      @NonNull View dottedBorder,
      @NonNull TextView title
   ) {
      this.rootView = rootView;
      this.bodyText = bodyText;
      this.image = image;
      this.dottedBorder = dottedBorder;
      this.title = title;
   }

   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }

   @NonNull
   public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent) {
      // Checked explicitly so that a null parent fails with a message naming it, before any
      // inflation.
      if (parent == null) {
         throw new NullPointerException("parent");
      }
      int id;
      id = R.layout.widget_image_row_common;
      // The two-argument inflate attaches the inflated views to parent. Its return value is
      // ignored because the lookups below start from parent.
      inflater.inflate(id, parent);
      return bind(parent);
   }

   @NonNull
   public static ImageRowBinding bind(@NonNull View rootView) {
      // Each required view is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
         // Each lookup searches the descendants of rootView, and the result is cast to the
         // declared type on assignment. A view of the wrong class under an id throws
         // ClassCastException rather than the missing-view error.
         id = R.id.bodyText;
         TextView bodyText = ViewBindings.findChildViewById(rootView, id);
         if (bodyText == null) {
            break missingId;
         }

         id = R.id.image;
         FSImageView image = ViewBindings.findChildViewById(rootView, id);
         if (image == null) {
            break missingId;
         }

         id = R.id.dottedBorder;
         View dottedBorder = ViewBindings.findChildViewById(rootView, id);
         if (dottedBorder == null) {
            break missingId;
         }

         id = R.id.title;
         TextView title = ViewBindings.findChildViewById(rootView, id);
         if (title == null) {
            break missingId;
         }

         // rootView is not cast, so any view type works as the root.
         return new ImageRowBinding(rootView, bodyText, image, dottedBorder, title);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

/*
 * Binds the widget_nutrition_row_common layout, whose root must be a LinearLayout. inflate builds
 * the tree without attaching it, optionally adds it to parent, and passes it to bind. bind checks
 * five child ids in order and throws on the first one that is missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class LinearRowBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   /**
    * Filled from R.id.rowCaloriesText, not from an id named caloriesText.
    */
   @NonNull
   public final TextView caloriesText;

   @NonNull
   public final TextView carbsText;

   @NonNull
   public final ImageView deleteImage;

   /**
    * Refers to the same object as rootView, so the root is exposed both here and through getRoot.
    */
   @NonNull
   public final LinearLayout linearLayout;

   @NonNull
   public final TextView nutritionTitle;

   @NonNull
   public final TextView nutritionValue;

   private LinearRowBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView caloriesText,
      @NonNull TextView carbsText,
      @NonNull ImageView deleteImage,
      @NonNull LinearLayout linearLayout,
      @NonNull TextView nutritionTitle,
      @NonNull TextView nutritionValue
   ) {
      this.rootView = rootView;
      this.caloriesText = caloriesText;
      this.carbsText = carbsText;
      this.deleteImage = deleteImage;
      this.linearLayout = linearLayout;
      this.nutritionTitle = nutritionTitle;
      this.nutritionValue = nutritionValue;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static LinearRowBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Using attachToRoot false with a parent gives the root layout params from parent while
      // leaving attachment to the check below. An attachToParent of true needs a non-null parent.
      View root = inflater.inflate(R.layout.widget_nutrition_row_common, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static LinearRowBinding bind(@NonNull View rootView) {
      // Each required view is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
         // The generic lookup result is cast on assignment, so a non-TextView with this id throws
         // ClassCastException.
         id = R.id.rowCaloriesText;
         TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
         if (caloriesText == null) {
            break missingId;
         }

         id = R.id.carbsText;
         TextView carbsText = ViewBindings.findChildViewById(rootView, id);
         if (carbsText == null) {
            break missingId;
         }

         id = R.id.deleteImage;
         ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
         if (deleteImage == null) {
            break missingId;
         }

         // findChildViewById does not search the root itself, so the root is taken by cast. A root
         // that is not a LinearLayout throws ClassCastException before the remaining checks run.
         LinearLayout linearLayout = (LinearLayout) rootView;

         id = R.id.nutritionTitle;
         TextView nutritionTitle = ViewBindings.findChildViewById(rootView, id);
         if (nutritionTitle == null) {
            break missingId;
         }

         id = R.id.nutritionValue;
         TextView nutritionValue = ViewBindings.findChildViewById(rootView, id);
         if (nutritionValue == null) {
            break missingId;
         }

         return new LinearRowBinding((LinearLayout) rootView, caloriesText, carbsText, deleteImage,
             linearLayout, nutritionTitle, nutritionValue);
      }
      // Reached only through break. id names the failed lookup, for example R.id.deleteImage when
      // that view is absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

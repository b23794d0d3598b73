/*
 * Binds a view tree whose root must be a RelativeLayout to its two border views and its row title.
 * There is no inflate method, so callers pass an already inflated view to bind.
 */
package app.binding2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ListItemBinding implements ViewBinding {
   /**
    * The same object as the view passed to bind, cast to RelativeLayout.
    */
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final View horizontalBorder;

   @NonNull
   public final View parallelHorizontalBorder;

   @NonNull
   public final TextView rowTitle;

   private ListItemBinding(
      @NonNull RelativeLayout rootView,
      @NonNull View horizontalBorder,
      @NonNull View parallelHorizontalBorder,
      @NonNull TextView rowTitle
   ) {
      this.rootView = rootView;
      this.horizontalBorder = horizontalBorder;
      this.parallelHorizontalBorder = parallelHorizontalBorder;
      this.rowTitle = rowTitle;
   }

   @NonNull
   @Override
   public RelativeLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ListItemBinding bind(@NonNull View rootView) {
      // Each required view is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
         id = R.id.horizontal_border;
         // Matches are searched under rootView's children. If the id repeats, the first match in
         // child order wins.
         View horizontalBorder = ViewBindings.findChildViewById(rootView, id);
         if (horizontalBorder == null) {
            break missingId;
         }

         id = R.id.parallel_horizontal_border;
         View parallelHorizontalBorder = ViewBindings.findChildViewById(rootView, id);
         if (parallelHorizontalBorder == null) {
            break missingId;
         }

         id = R.id.row_title;
         TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
         if (rowTitle == null) {
            break missingId;
         }

         // The cast runs only after all three lookups succeed. A root that is not a RelativeLayout
         // but has all three ids throws ClassCastException rather than the missing-view error.
         return new ListItemBinding((RelativeLayout) rootView, horizontalBorder,
             parallelHorizontalBorder, rowTitle);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

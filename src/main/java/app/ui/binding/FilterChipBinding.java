/*
 * Binds a layout whose FrameLayout root holds one FilterChip, either from an existing view or by
 * inflating the layout fresh. inflate builds the view tree, adds it to a parent only when asked,
 * and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.components.filter_chip.FilterChip;
import com.selrobex.android.R;

public final class FilterChipBinding implements ViewBinding {
   public final FilterChip chip;

   private final FrameLayout rootView;

   private FilterChipBinding(FrameLayout rootView, FilterChip chip) {
      this.rootView = rootView;
      this.chip = chip;
   }

   /**
    * A found view whose class is not FilterChip makes the cast throw ClassCastException instead of
    * reaching the null check.
    */
   public static FilterChipBinding bind(View rootView) {
      int id = R.id.item_chip;
      FilterChip chip = (FilterChip)ViewBindings.findChildViewById(rootView, id);
      if (chip != null) {
         // The root is cast only after the chip is found, so a missing chip is reported before a
         // wrong root class.
         return new FilterChipBinding((FrameLayout)rootView, chip);
      } else {
         throw new NullPointerException(
            "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
         );
      }
   }

   public static FilterChipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing false keeps inflation from attaching the view, while parent, if non-null, still
      // supplies layout parameters. Attachment, if wanted, happens in the next step.
      View root = inflater.inflate(R.layout.activity_search, parent, false);
      if (attachToParent) {
         // parent must be non-null when attachToParent is true. With false, a null parent is
         // accepted.
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public FrameLayout getRoot() {
      return rootView;
   }
}

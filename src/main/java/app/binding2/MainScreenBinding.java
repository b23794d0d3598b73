/*
 * Binds the activity_main_screen layout, rooted at a FrameLayout, including a nested
 * LinearTextBinding for the included bar. inflate either takes a parent or, in the one-argument
 * form, none. Both paths end in bind, which checks each required id in order, throws with the name
 * of the first one missing, and otherwise builds the binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.LinearTextBinding;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainScreenBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final View dimOverlay;

   @NonNull
   public final RelativeLayout firstTooltipContainer;

   @NonNull
   public final TextView secondStepTooltipText;

   @NonNull
   public final OneActionSnackBarCustomView fragmentSnackBar;

   /**
    * A child binding rather than a view: bind wraps the view found under R.id.included_bar with
    * LinearTextBinding.bind.
    */
   @NonNull
   public final LinearTextBinding includedBar;

   /**
    * The same object as rootView; the root FrameLayout is exposed under this name as well.
    */
   @NonNull
   public final FrameLayout mainFragmentContainer;

   @NonNull
   public final FrameLayout secondaryFragmentContainer;

   @NonNull
   public final BottomNavigationView bottomNavigationView;

   @NonNull
   public final View overlay;

   @NonNull
   public final ConstraintLayout thirdStepTooltip;

   private MainScreenBinding(
      @NonNull FrameLayout rootView,
      @NonNull View dimOverlay,
      @NonNull RelativeLayout firstTooltipContainer,
      @NonNull TextView secondStepTooltipText,
      @NonNull OneActionSnackBarCustomView fragmentSnackBar,
      @NonNull LinearTextBinding includedBar,
      @NonNull FrameLayout mainFragmentContainer,
      @NonNull FrameLayout secondaryFragmentContainer,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull View overlay,
      @NonNull ConstraintLayout thirdStepTooltip
   ) {
      this.rootView = rootView;
      this.dimOverlay = dimOverlay;
      this.firstTooltipContainer = firstTooltipContainer;
      this.secondStepTooltipText = secondStepTooltipText;
      this.fragmentSnackBar = fragmentSnackBar;
      this.includedBar = includedBar;
      this.mainFragmentContainer = mainFragmentContainer;
      this.secondaryFragmentContainer = secondaryFragmentContainer;
      this.bottomNavigationView = bottomNavigationView;
      this.overlay = overlay;
      this.thirdStepTooltip = thirdStepTooltip;
   }

   @NonNull
   @Override
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a container and is never attached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static MainScreenBinding inflate(
       @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent,
       boolean attachToParent
   ) {
      // attachToRoot stays false, so the view is attached only through the explicit addView below.
      // An attachToParent of true needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_main_screen, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static MainScreenBinding bind(@NonNull View rootView) {
      // Each required view is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
         id = R.id.dim_overlay;
         View dimOverlay = ViewBindings.findChildViewById(rootView, id);
         if (dimOverlay == null) {
            break missingId;
         }

         id = R.id.first_tooltip_container;
         RelativeLayout firstTooltipContainer = ViewBindings.findChildViewById(rootView, id);
         if (firstTooltipContainer == null) {
            break missingId;
         }

         id = R.id.row_title;
         // Looked up by R.id.row_title, the same id that ListItemBinding uses for its title.
         TextView secondStepTooltipText = ViewBindings.findChildViewById(rootView, id);
         if (secondStepTooltipText == null) {
            break missingId;
         }

         id = R.id.fragment_snack_bar;
         OneActionSnackBarCustomView fragmentSnackBar = ViewBindings.findChildViewById(rootView, id);
         if (fragmentSnackBar == null) {
            break missingId;
         }

         id = R.id.included_bar;
         // Fetched as a plain View because only its subtree is needed; the nested binding below
         // receives it.
         View includedBar = ViewBindings.findChildViewById(rootView, id);
         if (includedBar == null) {
            break missingId;
         }
         // Runs before the remaining lookups, so if it throws, the lookups after it never happen.
         LinearTextBinding binding_includedBar = LinearTextBinding.bind(includedBar);

         // The root is taken by cast, not by lookup. A root that is not a FrameLayout throws
         // ClassCastException here.
         FrameLayout mainFragmentContainer = (FrameLayout) rootView;

         id = R.id.secondary_fragment_container;
         FrameLayout secondaryFragmentContainer = ViewBindings.findChildViewById(rootView, id);
         if (secondaryFragmentContainer == null) {
            break missingId;
         }

         id = R.id.bottomNavigationView;
         // The result is cast on assignment, so a view of another class under this id throws
         // ClassCastException instead of reaching the null check.
         BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
         if (bottomNavigationView == null) {
            break missingId;
         }

         id = R.id.overlay;
         View overlay = ViewBindings.findChildViewById(rootView, id);
         if (overlay == null) {
            break missingId;
         }

         id = R.id.third_step_tooltip;
         ConstraintLayout thirdStepTooltip = ViewBindings.findChildViewById(rootView, id);
         if (thirdStepTooltip == null) {
            break missingId;
         }

         // rootView is cast again here. By this point the earlier cast has already proved it is a
         // FrameLayout.
         return new MainScreenBinding((FrameLayout) rootView, dimOverlay, firstTooltipContainer,
             secondStepTooltipText, fragmentSnackBar, binding_includedBar, mainFragmentContainer,
             secondaryFragmentContainer, bottomNavigationView, overlay, thirdStepTooltip);
      }
      // Example: a tree that lacks bottomNavigationView passes the six lookups before it, leaves
      // id at R.id.bottomNavigationView, and the message carries that resource's full name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

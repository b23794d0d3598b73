/*
 * Binds the views of the activity_create_new_exercise_split layout to typed fields. inflate builds
 * the view tree and hands its root to bind. bind finds each child by id, stops at the first
 * required id it cannot find and throws with that id's name, and otherwise builds the binding.
 * dayTextGuideline and nextButton are the only lookups allowed to come back null, so callers must
 * null-check those two fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class GuidelineLayoutBinding implements ViewBinding {
   /**
    * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
    */
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final Space backButton;

   @NonNull
   public final TextView caloriesText;

   @NonNull
   public final FrameLayout profileImage;

   @NonNull
   public final View monthText;

   @NonNull
   public final TextView firstTooltipText;

   @NonNull
   public final TextView secondTooltipText;

   /**
    * Null when the bound tree has no view with this id, because bind skips the check for it.
    */
   @Nullable
   public final Guideline dayTextGuideline;

   @NonNull
   public final TextView dayTextView;

   @NonNull
   public final TextView caloriesValueTextView;

   /**
    * May be null for the same reason as dayTextGuideline.
    */
   @Nullable
   public final Space nextButton;

   @NonNull
   public final TextView bottomTextView;

   /**
    * Private, so instances come only from bind, which has already checked every required argument.
    */
   private GuidelineLayoutBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Space backButton,
      @NonNull TextView caloriesText,
      @NonNull FrameLayout profileImage,
      @NonNull View monthText,
      @NonNull TextView firstTooltipText,
      @NonNull TextView secondTooltipText,
      @Nullable Guideline dayTextGuideline,
      @NonNull TextView dayTextView,
      @NonNull TextView caloriesValueTextView,
      @Nullable Space nextButton,
      @NonNull TextView bottomTextView
   ) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.caloriesText = caloriesText;
      this.profileImage = profileImage;
      this.monthText = monthText;
      this.firstTooltipText = firstTooltipText;
      this.secondTooltipText = secondTooltipText;
      this.dayTextGuideline = dayTextGuideline;
      this.dayTextView = dayTextView;
      this.caloriesValueTextView = caloriesValueTextView;
      this.nextButton = nextButton;
      this.bottomTextView = bottomTextView;
   }

   @NonNull
   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static GuidelineLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent with attachToRoot false lets the inflater build layout params from parent
      // without adding the view, so attachment stays with the flag below.
      View root = inflater.inflate(R.layout.activity_create_new_exercise_split, parent, false);
      // An attachToParent of true with a null parent throws NullPointerException from addView.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static GuidelineLayoutBinding bind(@NonNull View rootView) {
      // Each required view is looked up in turn; the id of the first missing one is reported.
      int id;
      // The labeled block lets any failed check jump past the constructor to the error path, with
      // id still holding the id that failed.
      missingId: {
         id = R.id.backButton;
         // findChildViewById searches the descendants of rootView and returns null when nothing
         // matches. The result is cast to the declared type on assignment, so a view of another
         // class with this id throws ClassCastException here.
         Space backButton = ViewBindings.findChildViewById(rootView, id);
         if (backButton == null) {
            break missingId;
         }

         id = R.id.caloriesText;
         TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
         if (caloriesText == null) {
            break missingId;
         }

         id = R.id.profileImage;
         FrameLayout profileImage = ViewBindings.findChildViewById(rootView, id);
         if (profileImage == null) {
            break missingId;
         }

         id = R.id.monthText;
         View monthText = ViewBindings.findChildViewById(rootView, id);
         if (monthText == null) {
            break missingId;
         }

         id = R.id.firstTooltipText;
         TextView firstTooltipText = ViewBindings.findChildViewById(rootView, id);
         if (firstTooltipText == null) {
            break missingId;
         }

         id = R.id.secondTooltipText;
         TextView secondTooltipText = ViewBindings.findChildViewById(rootView, id);
         if (secondTooltipText == null) {
            break missingId;
         }

         // Optional view, may be null.
         Guideline dayTextGuideline = ViewBindings.findChildViewById(rootView, R.id.dayTextGuideline);

         id = R.id.dayTextView;
         TextView dayTextView = ViewBindings.findChildViewById(rootView, id);
         if (dayTextView == null) {
            break missingId;
         }

         id = R.id.caloriesValueTextView;
         TextView caloriesValueTextView = ViewBindings.findChildViewById(rootView, id);
         if (caloriesValueTextView == null) {
            break missingId;
         }

         // Optional view, may be null.
         Space nextButton = ViewBindings.findChildViewById(rootView, R.id.nextButton);

         id = R.id.bottomTextView;
         TextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
         if (bottomTextView == null) {
            break missingId;
         }

         // Casting rootView assumes the layout root is a ConstraintLayout; any other root type
         // throws ClassCastException.
         return new GuidelineLayoutBinding((ConstraintLayout) rootView, backButton, caloriesText,
             profileImage, monthText, firstTooltipText, secondTooltipText, dayTextGuideline,
             dayTextView, caloriesValueTextView, nextButton, bottomTextView);
      }
      // Example: if caloriesText is absent, id still equals R.id.caloriesText, so the message ends
      // with that resource's full name, of the form package:id/caloriesText.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

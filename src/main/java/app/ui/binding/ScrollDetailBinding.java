/*
 * Gives typed access to an image detail screen on a ConstraintLayout root: a header, title and
 * description texts, a square remote image, several rows, a divider, a scroll view and a footer.
 * bind resolves eleven children in a fixed order, each only after the previous one succeeded, and
 * reports the first id it cannot find. The id used for each field is the one assigned in bind,
 * which is the place to check when tracing a field back to the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.gallery.SquareRemoteImageView;
import com.selrobex.android.R;

public final class ScrollDetailBinding implements ViewBinding {
   public final RelativeLayout actionRow;

   public final TextView description;

   /**
    * Typed as View, so bind does no cast for it and a view of any class carrying its id is
    * accepted.
    */
   public final View divider;

   public final RelativeLayout extraRow;

   /**
    * Like divider and header, kept as a plain View with no cast.
    */
   public final View footer;

   public final View header;

   public final RelativeLayout infoRow;

   public final SquareRemoteImageView photo;

   /**
    * Cast to ScrollView in bind. A view of another class under that id throws ClassCastException.
    */
   public final ScrollView scrollContent;

   public final LinearLayout tagRow;

   public final TextView title;

   /**
    * Set from the cast in bind and returned by getRoot. It is never reassigned.
    */
   private final ConstraintLayout rootView;

   /**
    * Private. bind supplies the arguments in its lookup order, all of them already checked for
    * null.
    */
   private ScrollDetailBinding(
      ConstraintLayout rootView,
      View header,
      TextView title,
      TextView description,
      SquareRemoteImageView photo,
      RelativeLayout infoRow,
      LinearLayout tagRow,
      RelativeLayout actionRow,
      RelativeLayout extraRow,
      View divider,
      ScrollView scrollContent,
      View footer
   ) {
      this.rootView = rootView;
      this.header = header;
      this.title = title;
      this.description = description;
      this.photo = photo;
      this.infoRow = infoRow;
      this.tagRow = tagRow;
      this.actionRow = actionRow;
      this.extraRow = extraRow;
      this.divider = divider;
      this.scrollContent = scrollContent;
      this.footer = footer;
   }

   /**
    * The nested checks run top to bottom and return only from the innermost branch. Any failure
    * falls through to the single throw at the end.
    */
   public static ScrollDetailBinding bind(View rootView) {
      // id is overwritten before every lookup, so at the throw it holds the first id not found. If
      // the first five views exist but the tag row does not, the message names
      // spinner_tag_selector_tag_add_layout.
      int id = R.id.share_pager_metadata;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
         id = R.id.detail_title;
         TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (title != null) {
            id = R.id.description;
            TextView description = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (description != null) {
               id = R.id.photo;
               SquareRemoteImageView photo = (SquareRemoteImageView)ViewBindings.findChildViewById(rootView, id);
               if (photo != null) {
                  id = R.id.caret_option_btn;
                  RelativeLayout infoRow = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                  if (infoRow != null) {
                     id = R.id.spinner_tag_selector_tag_add_layout;
                     LinearLayout tagRow = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                     if (tagRow != null) {
                        id = R.id.daily_log_details_action_row;
                        RelativeLayout actionRow = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                        if (actionRow != null) {
                           id = R.id.popup_dialog_search_other;
                           RelativeLayout extraRow = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                           if (extraRow != null) {
                              id = R.id.search_header;
                              View divider = ViewBindings.findChildViewById(rootView, id);
                              if (divider != null) {
                                 id = R.id.quick_tip_holder;
                                 ScrollView scrollContent = (ScrollView)ViewBindings.findChildViewById(rootView, id);
                                 if (scrollContent != null) {
                                    id = R.id.co_author_tip_layout;
                                    View footer = ViewBindings.findChildViewById(rootView, id);
                                    if (footer != null) {
                                       // The root cast to ConstraintLayout happens only here,
                                       // after all eleven children were found.
                                       return new ScrollDetailBinding(
                                          (ConstraintLayout)rootView,
                                          header,
                                          title,
                                          description,
                                          photo,
                                          infoRow,
                                          tagRow,
                                          actionRow,
                                          extraRow,
                                          divider,
                                          scrollContent,
                                          footer
                                       );
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id is always one of the R.id constants assigned above, so getResourceName has a defined
      // resource to name.
      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   /**
    * Inflation is always detached. parent, if given, only provides layout parameters to the root.
    */
   public static ScrollDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_image_scroll_detail, parent, false);
      // The added view is the same one bound below, so getRoot returns what was placed in parent.
      // This call needs a non-null parent.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * Narrows the View return type of the ViewBinding interface to ConstraintLayout.
    */
   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}

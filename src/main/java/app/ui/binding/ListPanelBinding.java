/*
 * Gives typed access to a panel built on a FrameLayout root that holds a close button, title and
 * subtitle texts, a thumbnail, two lists, detail and footer texts and two side labels. bind
 * resolves ten children by id in a fixed order, takes the content frame to be the root itself, and
 * throws naming the first id it cannot find. The inflate overloads build the layout without
 * attaching it, add it to a parent only on request, and then bind the new view, so the root of the
 * result is always the freshly inflated view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ListPanelBinding implements ViewBinding {
   public final AppCompatImageButton closeButton;

   public final FrameLayout contentFrame;

   public final TextView detailView;

   public final TextView footerView;

   public final TextView leftLabel;

   public final RecyclerView primaryList;

   public final TextView rightLabel;

   /**
    * The same object as contentFrame. Both are set from the single cast of the bound view.
    */
   private final FrameLayout rootView;

   public final RecyclerView secondaryList;

   public final TextView subtitleView;

   public final ImageView thumbnail;

   public final TextView titleView;

   /**
    * The arguments arrive in lookup order. rootView and contentFrame receive the same reference
    * from bind.
    */
   private ListPanelBinding(
      FrameLayout rootView,
      AppCompatImageButton closeButton,
      TextView titleView,
      TextView subtitleView,
      ImageView thumbnail,
      TextView detailView,
      TextView footerView,
      RecyclerView primaryList,
      RecyclerView secondaryList,
      FrameLayout contentFrame,
      TextView leftLabel,
      TextView rightLabel
   ) {
      this.rootView = rootView;
      this.closeButton = closeButton;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.thumbnail = thumbnail;
      this.detailView = detailView;
      this.footerView = footerView;
      this.primaryList = primaryList;
      this.secondaryList = secondaryList;
      this.contentFrame = contentFrame;
      this.leftLabel = leftLabel;
      this.rightLabel = rightLabel;
   }

   /**
    * The ten lookups are nested, so each runs only after all earlier ones succeeded. Any failure
    * falls through to the one throw at the end.
    */
   public static ListPanelBinding bind(View rootView) {
      // Each lookup updates id first so the final exception names the first child not found. For
      // instance, with the close button and title present but no subtitle, the message uses
      // checkin_map_pointer_item_subtitle.
      int id = R.id.close_button;
      AppCompatImageButton closeButton = (AppCompatImageButton)ViewBindings.findChildViewById(rootView, id);
      if (closeButton != null) {
         id = R.id.checkin_map_pointer_item_title;
         TextView titleView = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (titleView != null) {
            id = R.id.checkin_map_pointer_item_subtitle;
            TextView subtitleView = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (subtitleView != null) {
               id = R.id.checkin_map_pointer_item_image;
               ImageView thumbnail = (ImageView)ViewBindings.findChildViewById(rootView, id);
               if (thumbnail != null) {
                  id = R.id.detail;
                  TextView detailView = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (detailView != null) {
                     id = R.id.footer;
                     TextView footerView = (TextView)ViewBindings.findChildViewById(rootView, id);
                     if (footerView != null) {
                        id = R.id.primary_list;
                        RecyclerView primaryList = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                        if (primaryList != null) {
                           id = R.id.secondary_list;
                           RecyclerView secondaryList = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                           if (secondaryList != null) {
                              // No lookup happens here, because the content frame is the root view
                              // cast to FrameLayout. The cast sits between the list lookups and
                              // the label lookups, so a root of another class throws
                              // ClassCastException after the lists were found and before the
                              // labels are checked.
                              FrameLayout contentFrame = (FrameLayout)rootView;
                              id = R.id.left_label;
                              TextView leftLabel = (TextView)ViewBindings.findChildViewById(rootView, id);
                              if (leftLabel != null) {
                                 id = R.id.right_label;
                                 TextView rightLabel = (TextView)ViewBindings.findChildViewById(rootView, id);
                                 if (rightLabel != null) {
                                    // contentFrame is passed twice, first as the root and again as
                                    // the content frame.
                                    return new ListPanelBinding(
                                       contentFrame,
                                       closeButton,
                                       titleView,
                                       subtitleView,
                                       thumbnail,
                                       detailView,
                                       footerView,
                                       primaryList,
                                       secondaryList,
                                       contentFrame,
                                       leftLabel,
                                       rightLabel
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

      // Reached from any failed check. id never refers to the content frame, since that step has
      // no lookup.
      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static ListPanelBinding inflate(LayoutInflater inflater) {
      // With a null parent the view is inflated without layout parameters from a parent and is
      // never attached.
      return inflate(inflater, null, false);
   }

   public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflation never attaches here, whatever attachToParent says. parent, when given, only
      // supplies layout parameters.
      View root = inflater.inflate(R.layout.activity_list_view, parent, false);
      if (attachToParent) {
         // Setting attachToParent to true requires a non-null parent, because addView is called on
         // it before binding.
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * Returns the inflated or passed-in FrameLayout, which is the same object as contentFrame.
    */
   @Override
   public FrameLayout getRoot() {
      return rootView;
   }
}

/*
 * Gives typed access to a toolbar layout on a FrameLayout root: a menu button, an icon, title,
 * subtitle and caption texts, and an action container that is the root itself. bind looks up five
 * children in order and throws naming the first one missing. The inflate overloads inflate the
 * layout detached, attach it only on request, and bind the new view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ToolbarBinding implements ViewBinding {
   /**
    * Not a separate child, because bind sets it to the same FrameLayout as rootView.
    */
   public final FrameLayout actionContainer;

   public final TextView caption;

   public final ImageView icon;

   public final AppCompatImageButton menuButton;

   public final TextView subtitle;

   public final TextView title;

   private final FrameLayout rootView;

   /**
    * Arguments arrive in lookup order, with the root first and actionContainer last.
    */
   private ToolbarBinding(
      FrameLayout rootView,
      AppCompatImageButton menuButton,
      ImageView icon,
      TextView title,
      TextView subtitle,
      TextView caption,
      FrameLayout actionContainer
   ) {
      this.rootView = rootView;
      this.menuButton = menuButton;
      this.icon = icon;
      this.title = title;
      this.subtitle = subtitle;
      this.caption = caption;
      this.actionContainer = actionContainer;
   }

   public static ToolbarBinding bind(View rootView) {
      // menuButton is looked up under close_button. id tracks each lookup so a failure reports the
      // id that was tried, for example user_toolbar_caption when only the caption is missing.
      int id = R.id.close_button;
      AppCompatImageButton menuButton = (AppCompatImageButton)ViewBindings.findChildViewById(rootView, id);
      if (menuButton != null) {
         id = R.id.checkin_map_pointer_item_image;
         ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (icon != null) {
            id = R.id.detail;
            TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
               id = R.id.footer;
               TextView subtitle = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (subtitle != null) {
                  id = R.id.user_toolbar_caption;
                  TextView caption = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (caption != null) {
                     // The cast happens after all five lookups, so a missing child is reported
                     // before a wrong root class.
                     FrameLayout actionContainer = (FrameLayout)rootView;
                     // The root is passed twice, once as rootView and once as actionContainer.
                     return new ToolbarBinding(
                        actionContainer, menuButton, icon, title, subtitle, caption, actionContainer
                     );
                  }
               }
            }
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static ToolbarBinding inflate(LayoutInflater inflater) {
      // Uses a null parent and no attachment, so the returned root has no parent and no layout
      // parameters taken from one.
      return inflate(inflater, null, false);
   }

   public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is never attached during inflation. parent, when non-null, only shapes the layout
      // parameters of the root.
      View root = inflater.inflate(R.layout.user_toolbar_ui, parent, false);
      if (attachToParent) {
         // Requires a non-null parent when attachToParent is true.
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public FrameLayout getRoot() {
      return rootView;
   }
}

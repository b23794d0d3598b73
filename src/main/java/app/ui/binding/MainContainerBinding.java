/*
 * Ties a ConstraintLayout screen to its fragment host, bottom navigation bar and an included panel
 * that has its own binding. bind finds the three children in that order, takes the included panel
 * as a plain view, hands it to ChildElementMapping.bind, and stores the result as a nested
 * binding. inflate builds the layout detached, attaches it on request, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selrobex.android.R;

public final class MainContainerBinding implements ViewBinding {
   public final BottomNavigationView bottomNavigation;

   public final FragmentContainerView fragmentContainer;

   /**
    * A nested binding for the included layout, whose views are reached through its own fields
    * rather than by id lookups on this root.
    */
   public final ChildElementMapping includedPanel;

   private final ConstraintLayout rootView;

   private MainContainerBinding(
      ConstraintLayout rootView,
      FragmentContainerView fragmentContainer,
      BottomNavigationView bottomNavigation,
      ChildElementMapping includedPanel
   ) {
      this.rootView = rootView;
      this.fragmentContainer = fragmentContainer;
      this.bottomNavigation = bottomNavigation;
      this.includedPanel = includedPanel;
   }

   /**
    * If the fragment container is missing, id still holds fragment_container_view at the throw, so
    * that name appears in the message.
    */
   public static MainContainerBinding bind(View rootView) {
      int id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer != null) {
         id = R.id.bottom_navigation;
         BottomNavigationView bottomNavigation = (BottomNavigationView)ViewBindings.findChildViewById(rootView, id);
         if (bottomNavigation != null) {
            id = R.id.included_panel;
            // Found as a plain View, since only its id matters here. The typed wrapper comes from
            // ChildElementMapping.bind below.
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel != null) {
               // ChildElementMapping.bind runs while the constructor arguments are evaluated,
               // after all three lookups succeeded. Anything it throws passes straight out of this
               // method.
               return new MainContainerBinding(
                  (ConstraintLayout)rootView,
                  fragmentContainer,
                  bottomNavigation,
                  ChildElementMapping.bind(includedPanel)
               );
            }
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static MainContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Setting attachToParent to true needs a non-null parent for the addView call. The inflate
      // call itself never attaches.
      View root = inflater.inflate(R.layout.activity_add_activity_mainview, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }
}

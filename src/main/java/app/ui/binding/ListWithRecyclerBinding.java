/*
 * Binds a FrameLayout root holding a platform ListView, found under the framework list id, and a
 * RecyclerView found under an app id. inflate creates the layout detached, adds it to the parent
 * only when asked, and binds the result. bind throws with the first id that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ListWithRecyclerBinding implements ViewBinding {
   /**
    * Looked up under android.R.id.list, a framework id rather than one from the app's R class.
    */
   public final ListView listView;

   public final RecyclerView recyclerView;

   private final FrameLayout rootView;

   private ListWithRecyclerBinding(FrameLayout rootView, ListView listView, RecyclerView recyclerView) {
      this.rootView = rootView;
      this.listView = listView;
      this.recyclerView = recyclerView;
   }

   /**
    * The ListView is checked first, so if both children are missing the message names the
    * framework list id.
    */
   public static ListWithRecyclerBinding bind(View rootView) {
      // The lookup on the next line uses the framework constant directly. id is set first so a
      // failure there still reports that id.
      int id = android.R.id.list;
      ListView listView = (ListView)ViewBindings.findChildViewById(rootView, android.R.id.list);
      if (listView != null) {
         id = R.id.rv_popular;
         RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
         if (recyclerView != null) {
            // The root is cast only after both children are found.
            return new ListWithRecyclerBinding((FrameLayout)rootView, listView, recyclerView);
         }
      }

      throw new NullPointerException(
         "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
      );
   }

   public static ListWithRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attachment off. When attachToParent is true the view is added through
      // addView, which needs a non-null parent.
      View root = inflater.inflate(R.layout.fragment_search_field_with_autocomplete, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public FrameLayout getRoot() {
      return rootView;
   }
}

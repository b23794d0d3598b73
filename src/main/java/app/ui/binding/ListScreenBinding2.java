/*
 * Binds the list_screen layout: a header text, a RecyclerView and a second text exposed as
 * emptyText. bind takes any root View without casting it, resolves three ids in order, and throws
 * for the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ListScreenBinding2 implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Filled from R.id.list_title, the same id ListItemBinding uses for its title.
   */
  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView itemsList;

  /**
   * Filled from R.id.list_subtitle; the field name and the id differ.
   */
  @NonNull
  public final TextView emptyText;

  private ListScreenBinding2(@NonNull View rootView, @NonNull TextView headerText,
      @NonNull RecyclerView itemsList, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.itemsList = itemsList;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent, if present, only provides layout parameters.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order is list_title, list_recycler_view, list_subtitle; for example, if the last two are
    // absent, list_recycler_view is reported.
    missingId: {
      id = R.id.list_title;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.list_recycler_view;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.list_subtitle;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root is stored as a View, so no ClassCastException can arise at this step.
      return new ListScreenBinding2(rootView, headerText, itemsList, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the collapsing-header layout so callers reach them
 * without their own lookups. inflate builds the layout's view tree, adds it to a parent only on
 * request, and hands the root to bind. bind looks up each required child by id in a fixed order,
 * then either builds the holder from all of them or throws, naming the first id it could not find.
 * The root must be a CoordinatorLayout because bind casts it without a check, and every field is
 * final, so one binding describes one view tree for its whole life.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.selrobex.android.R;

public final class CollapsingHeaderBinding implements ViewBinding {
  /**
   * Same object as the public coordinator field; getRoot returns it for the ViewBinding contract.
   */
  private final CoordinatorLayout rootView;

  public final RecyclerView recyclerView;

  public final CoordinatorLayout coordinator;

  public final AppBarLayout appBar;

  public final AppCompatImageButton backButton;

  public final Toolbar toolbar;

  public final TextView titleView;

  public final View collapsingHeader;

  public final View divider;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final View overlay;

  private CollapsingHeaderBinding(CoordinatorLayout rootView,
      RecyclerView recyclerView, CoordinatorLayout coordinator,
      AppBarLayout appBar, AppCompatImageButton backButton,
      Toolbar toolbar, TextView titleView, View collapsingHeader,
      View divider, CollapsingToolbarLayout collapsingToolbar,
      View overlay) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.coordinator = coordinator;
    this.appBar = appBar;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.collapsingHeader = collapsingHeader;
    this.divider = divider;
    this.collapsingToolbar = collapsingToolbar;
    this.overlay = overlay;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CollapsingHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build layout parameters from it;
    // attaching is done by hand below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.collapsingHeaderScreen, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingHeaderBinding bind(View rootView) {
    // Stops at the first missing view and reports its id
    int id;
    // Each failed lookup breaks out of this block and skips the return, while id still holds the
    // value set just before that lookup. For example, if the back button is absent, the first four
    // lookups succeed, id is left at R.id.collapsingBackButton, and the exception names that
    // resource.
    missingId: {
      id = R.id.collapsingRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This view is not looked up: the coordinator field is the root itself, cast here, so a root
      // of any other type raises ClassCastException before the remaining lookups run.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.collapsingAppBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsingHeader;
      View collapsingHeader = ViewBindings.findChildViewById(rootView, id);
      if (collapsingHeader == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.collapsingBackButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.collapsingOverlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.collapsingTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.collapsingDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CollapsingHeaderBinding((CoordinatorLayout) rootView, recyclerView, coordinator,
          appBar, backButton, toolbar, titleView, collapsingHeader, divider, collapsingToolbar,
          overlay);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and a
    // missing view is reported as a NullPointerException instead of a null result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

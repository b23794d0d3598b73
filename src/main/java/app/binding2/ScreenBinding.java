/*
 * Collects the views of the screen layout into one holder with a CoordinatorLayout root, including
 * two nested bindings for included sub-layouts. inflate builds the view tree, adds it to the
 * parent only when asked, and passes the root to bind. bind looks up sixteen required children by
 * id in a fixed order and wraps the content and footer-overlay views in their own binding classes
 * as soon as each is found. It throws a NullPointerException naming the first id that is missing.
 * All fields are final and set once by the private constructor, so instances come only from bind.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.GroupedOverlayBinding;

import com.google.android.material.appbar.AppBarLayout;

import com.selrobex.android.R;

public final class ScreenBinding implements ViewBinding {
  /**
   * Same object as the container field; both come from the root passed to bind.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final AppCompatImageButton backButton;

  public final NestedScrollView scrollView;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  public final TextView subtitleView;

  public final TextView titleView;

  public final View overlay;

  public final LinearLayout headerLayout;

  public final LinearLayout bodyLayout;

  public final LinearLayout footerLayout;

  /**
   * Wraps the view found under R.id.screenFooterOverlay, and that raw view is not kept as a field
   * of its own.
   */
  public final GroupedOverlayBinding footerBinding;

  /**
   * Wraps the view found under R.id.screenContent, which, like the footer overlay, is reachable
   * only through its nested binding.
   */
  public final ListItemBinding contentBinding;

  public final View emptyView;

  public final CoordinatorLayout container;

  public final ScrollView scrollContainer;

  public final View divider;

  private ScreenBinding(CoordinatorLayout rootView, AppBarLayout appBar,
      AppCompatImageButton backButton, NestedScrollView scrollView,
      RecyclerView recyclerView, Toolbar toolbar, TextView subtitleView,
      TextView titleView, View overlay, LinearLayout headerLayout,
      LinearLayout bodyLayout, LinearLayout footerLayout,
      GroupedOverlayBinding footerBinding, ListItemBinding contentBinding,
      View emptyView, CoordinatorLayout container,
      ScrollView scrollContainer, View divider) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backButton = backButton;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.overlay = overlay;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.footerBinding = footerBinding;
    this.contentBinding = contentBinding;
    this.emptyView = emptyView;
    this.container = container;
    this.scrollContainer = scrollContainer;
    this.divider = divider;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can produce fitting layout parameters. Attaching
    // happens below, so bind receives the inflated root either way, and parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScreenBinding bind(View rootView) {
    // Stops at the first missing view and reports its id
    int id;
    // A missing view breaks out of this block past the constructor call and leaves id at the last
    // lookup tried. For example, if the subtitle is absent, the ten lookups before it succeed, id
    // stays R.id.screenSubtitle, and the thrown message names that resource.
    missingId: {
      id = R.id.screenContent;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested binding is built right after its root view is found, so it runs even if a later
      // lookup in this method fails.
      ListItemBinding contentBinding = ListItemBinding.bind(content);

      id = R.id.screenAppBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.screenHeader;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.screenBody;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.screenFooter;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.screenRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.screenDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.screenBackButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.screenEmptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // This is the root itself, cast rather than looked up; a root that is not a
      // CoordinatorLayout throws ClassCastException here, after the first ten lookups have already
      // run.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.screenSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.screenOverlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.screenToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.screenScrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.screenFooterOverlay;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Built like the content binding, and only after the null check above has confirmed that its
      // root view exists.
      GroupedOverlayBinding footerBinding = GroupedOverlayBinding.bind(footer);

      id = R.id.screenScrollContainer;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so root and container always reference the same
      // object.
      return new ScreenBinding((CoordinatorLayout) rootView, appBar, backButton, scrollView,
          recyclerView, toolbar, subtitleView, titleView, overlay, headerLayout, bodyLayout,
          footerLayout, footerBinding, contentBinding, emptyView, container, scrollContainer,
          divider);
    }
    // Reached only through a break: the numeric id is turned into its resource name and reported
    // as a NullPointerException, so a partly filled binding is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

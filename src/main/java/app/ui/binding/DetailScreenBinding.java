/*
 * Gives typed access to the detail_screen layout: title, body and footer texts, a
 * NestedScrollView, a divider view and a nested HeaderRowBinding for the included header. bind
 * resolves six ids in order and hands the header subtree to HeaderRowBinding.bind. The binding is
 * constructed only when all six are found, and the root is then cast to FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class DetailScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Wraps the view under R.id.header; its children are bound by HeaderRowBinding, not by this
   * class.
   */
  @NonNull
  public final HeaderRowBinding headerInclude;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Kept as a plain View, so any widget class under R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView footerText;

  private DetailScreenBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull HeaderRowBinding headerInclude, @NonNull TextView bodyText,
      @NonNull NestedScrollView scrollView, @NonNull View divider, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerInclude = headerInclude;
    this.bodyText = bodyText;
    this.scrollView = scrollView;
    this.divider = divider;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent, when given, only shapes its layout
    // parameters.
    View root = inflater.inflate(R.layout.detail_screen, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView would be called on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.header;
      // Any View type is accepted for the header here; HeaderRowBinding.bind then checks its inner
      // views.
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The header binding is built before body_text is looked up, so a failure inside
      // HeaderRowBinding.bind leaves this method before the later ids are checked.
      HeaderRowBinding binding_headerInclude = HeaderRowBinding.bind(headerInclude);

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.detail_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast to FrameLayout is the last step and throws ClassCastException for any other root
      // class, after all six lookups have succeeded.
      return new DetailScreenBinding((FrameLayout) rootView, titleText, binding_headerInclude,
          bodyText, scrollView, divider, footerText);
    }
    // id holds the last id tried, so the message names the first missing view, for instance
    // package:id/body_text when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

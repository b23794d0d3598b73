/*
 * Binds a layout whose root is a NestedScrollView: inflate creates the tree, and bind resolves the
 * title, content layout, two buttons, image view and footer text by ID in a fixed order. The
 * scrollView field is not looked up; it is the root itself, so it and getRoot return the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;
import com.selrobex.android.R;

public final class ScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final FSImageView imageView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView footerText;

  private ScrollLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout,
      @NonNull Button primaryButton, @NonNull FSImageView imageView,
      @NonNull NestedScrollView scrollView, @NonNull Button secondaryButton,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.imageView = imageView;
    this.scrollView = scrollView;
    this.secondaryButton = secondaryButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters during inflation. The view is attached afterwards by
    // addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.scrollLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the view being looked up, so breaking out at the first null result
    // lets the code after this block report exactly that view. For example, a missing
    // primaryButton leaves id at R.id.primaryButton.
    missingId: {
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      FSImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // No lookup is needed because the scroll view is the root, so id is not updated here. This
      // cast throws a ClassCastException when the root is some other type.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ScrollLayoutBinding((NestedScrollView) rootView, titleView, contentLayout,
          primaryButton, imageView, scrollView, secondaryButton, footerText);
    }
    // getResourceName turns the stored integer ID into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

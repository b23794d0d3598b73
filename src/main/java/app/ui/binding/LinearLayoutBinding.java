/*
 * Binds a layout with a LinearLayout root: inflate creates the tree, and bind resolves an included
 * footer row, a NestedScrollView, a divider and a footer text by ID. The included row is kept as
 * its own nested FooterRowBinding. Lookups run in a fixed order, and the first missing view stops
 * binding with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class LinearLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FooterRowBinding includedBinding;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView footerText;

  private LinearLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FooterRowBinding includedBinding, @NonNull NestedScrollView scrollView,
      @NonNull View dividerView, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.includedBinding = includedBinding;
    this.scrollView = scrollView;
    this.dividerView = dividerView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here. The view is attached afterwards by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.linearLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the include's root view is checked here. The views inside it are resolved by
      // FooterRowBinding.bind on that root, so the nested binding searches only the row's subtree.
      id = R.id.includedRow;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      FooterRowBinding binding_includedBinding = FooterRowBinding.bind(includedBinding);

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails with a
      // ClassCastException.
      return new LinearLayoutBinding((LinearLayout) rootView, binding_includedBinding, scrollView,
          dividerView, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the search_bar layout, which is inflated straight into a parent rather than
 * under a root of its own. inflate requires a parent, lets the inflater attach the inflated
 * content to it, and then binds the parent itself, so getRoot returns that parent. bind finds six
 * required children beneath whatever view it is given and keeps the root as a plain View without
 * casting.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;

public final class SearchBarBinding implements ViewBinding {
  /**
   * A plain View rather than a specific layout class, because after inflate it is the caller's
   * parent and its type is not fixed by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FSImageView icon;

  @NonNull
  public final EditText input;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FSImageView clearButton;

  @NonNull
  public final View divider;

  @NonNull
  public final FSImageView searchIcon;

  private SearchBarBinding(@NonNull View rootView, @NonNull FSImageView icon,
      @NonNull EditText input, @NonNull ConstraintLayout container,
      @NonNull FSImageView clearButton, @NonNull View divider, @NonNull FSImageView searchIcon) {
    this.rootView = rootView;
    this.icon = icon;
    this.input = input;
    this.container = container;
    this.clearButton = clearButton;
    this.divider = divider;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no detached form: the content always ends up inside parent, and the binding's root is
   * parent rather than a view this layout created. The explicit check fails fast with a
   * NullPointerException whose message is "parent".
   */
  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the result to that root, so no
    // separate addView is needed.
    inflater.inflate(R.layout.search_bar, parent);
    // Binding parent works because the inflated children now sit beneath it.
    return bind(parent);
  }

  /**
   * rootView is never cast, so any View type is accepted as the root; only the children's classes
   * are checked.
   */
  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.search_bar_icon;
      FSImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.clear_button;
      FSImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.search_bar_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.search_icon;
      FSImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      return new SearchBarBinding(rootView, icon, input, container, clearButton, divider,
          searchIcon);
    }
    // For example, if the clear button is absent, the four earlier lookups pass and the message
    // ends in id/clear_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

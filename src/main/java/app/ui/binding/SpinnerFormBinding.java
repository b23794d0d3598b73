/*
 * Wraps the spinner_form layout, a ScrollView root, in an object that exposes its input,
 * containers, action row and spinner, along with two nested bindings for included layouts. inflate
 * builds the tree and passes the root to bind. bind looks children up in order and hands each
 * include root to its own binding's bind. It constructs this object only when every lookup
 * succeeds and otherwise throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class SpinnerFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout actionRow;

  /**
   * A nested binding built from the view under R.id.relative_text2_include; its inner views are
   * reached through its own fields.
   */
  @NonNull
  public final RelativeTextBinding2 secondBinding;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FrameLayout firstContainer;

  @NonNull
  public final FrameLayout secondContainer;

  /**
   * A nested binding of a different class, built from the view under R.id.relative_text_include.
   */
  @NonNull
  public final RelativeTextBinding firstBinding;

  /**
   * The same object as the root: bind casts rootView and stores the result here as well.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner categorySpinner;

  private SpinnerFormBinding(@NonNull ScrollView rootView, @NonNull EditText searchInput,
      @NonNull FrameLayout firstContainer, @NonNull FrameLayout secondContainer,
      @NonNull RelativeTextBinding firstBinding, @NonNull RelativeTextBinding2 secondBinding,
      @NonNull RelativeLayout actionRow, @NonNull ScrollView scrollView,
      @NonNull Spinner categorySpinner) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.secondBinding = secondBinding;
    this.searchInput = searchInput;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.firstBinding = firstBinding;
    this.scrollView = scrollView;
    this.categorySpinner = categorySpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the view is attached afterwards if requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.first_container;
      FrameLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.second_container;
      FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      // Include roots are fetched as plain Views, and each is then passed to the matching nested
      // bind, which resolves the views inside it.
      id = R.id.relative_text_include;
      View firstBinding = ViewBindings.findChildViewById(rootView, id);
      if (firstBinding == null) {
        break missingId;
      }
      RelativeTextBinding binding_firstBinding = RelativeTextBinding.bind(firstBinding);

      id = R.id.relative_text2_include;
      View secondBinding = ViewBindings.findChildViewById(rootView, id);
      if (secondBinding == null) {
        break missingId;
      }
      RelativeTextBinding2 binding_secondBinding = RelativeTextBinding2.bind(secondBinding);

      id = R.id.action_row;
      RelativeLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      // This cast runs between lookups, so a root that is not a ScrollView fails with
      // ClassCastException after the includes were bound but before category_spinner is checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.category_spinner;
      Spinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      // rootView is cast again here and passed both as the root and as scrollView, so getRoot()
      // and scrollView are the same view.
      return new SpinnerFormBinding((ScrollView) rootView, searchInput, firstContainer,
          secondContainer, binding_firstBinding, binding_secondBinding, actionRow, scrollView,
          categorySpinner);
    }
    // id holds the id set just before the failing check; for example, a missing action_row is
    // reported after both includes were bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

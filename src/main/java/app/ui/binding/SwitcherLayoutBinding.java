/*
 * Binds the switcher_layout tree: a FrameLayout root holding header and footer LinearLayouts, a
 * title TextView, a ViewSwitcher, a ConstraintLayout, a NestedScrollView, three labels, a divider
 * and two included sub-layouts. Callers can inflate without a parent, inflate into a parent, or
 * bind an existing tree, and both inflate routes end in bind. bind resolves twelve children in a
 * fixed order and turns the two included views into nested CheckBoxInputBinding and
 * InputFormBinding2 objects. It throws NullPointerException naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding class for R.layout.switcher_layout
 */
public final class SwitcherLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only as a FrameLayout through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * A nested binding for the first included layout, built from the view with id first_included
   * rather than being a view itself.
   */
  @NonNull
  public final CheckBoxInputBinding firstIncluded;

  @NonNull
  public final InputFormBinding2 secondIncluded;

  @NonNull
  public final ConstraintLayout constraintContent;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final LinearLayout footerContainer;

  /**
   * Typed as a plain View, so any view class under the divider id is accepted.
   */
  @NonNull
  public final View divider;

  private SwitcherLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout headerContainer, @NonNull TextView titleText,
      @NonNull ViewSwitcher viewSwitcher, @NonNull CheckBoxInputBinding firstIncluded,
      @NonNull InputFormBinding2 secondIncluded, @NonNull ConstraintLayout constraintContent,
      @NonNull NestedScrollView scrollContainer, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3,
      @NonNull LinearLayout footerContainer, @NonNull View divider) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.titleText = titleText;
    this.viewSwitcher = viewSwitcher;
    this.firstIncluded = firstIncluded;
    this.secondIncluded = secondIncluded;
    this.constraintContent = constraintContent;
    this.scrollContainer = scrollContainer;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.footerContainer = footerContainer;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitcherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to produce layout params
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitcherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches here. The root is added afterwards only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.switcher_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitcherLayoutBinding bind(@NonNull View rootView) {
    // Each missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_switcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      id = R.id.first_included;
      // Found as a plain View and then handed to CheckBoxInputBinding.bind, which builds the
      // nested binding from that view. That call runs before any later child is checked.
      View firstIncluded = ViewBindings.findChildViewById(rootView, id);
      if (firstIncluded == null) {
        break missingId;
      }
      CheckBoxInputBinding binding_firstIncluded = CheckBoxInputBinding.bind(firstIncluded);

      id = R.id.second_included;
      View secondIncluded = ViewBindings.findChildViewById(rootView, id);
      if (secondIncluded == null) {
        break missingId;
      }
      // Same pattern as the first include, but uses InputFormBinding2 for the second included
      // view.
      InputFormBinding2 binding_secondIncluded = InputFormBinding2.bind(secondIncluded);

      id = R.id.constraint_content;
      ConstraintLayout constraintContent = ViewBindings.findChildViewById(rootView, id);
      if (constraintContent == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // Example: if the root holds every view up to scroll_container but has no label1, the break
      // leaves id equal to R.id.label1, and the lookups for label2 onward never run.
      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException when bind receives a root of
      // another type, even if all twelve children were found.
      return new SwitcherLayoutBinding((FrameLayout) rootView, headerContainer, titleText,
          viewSwitcher, binding_firstIncluded, binding_secondIncluded, constraintContent,
          scrollContainer, label1, label2, label3, footerContainer, divider);
    }
    // The resulting message is "Missing required view with ID: " followed by the resource name,
    // which for label1 takes the form pkg:id/label1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the form_screen layout. It holds an email and a notes CustomTextInputLayout with their
 * labels, a FlexboxLayout of tags, a scroll container, a submit button inside an actions row, and
 * spacer, divider and footer views. inflate builds the tree, and bind resolves thirteen ids in a
 * fixed order, throwing for the first one that is absent. Only after all are found is the root
 * cast to FrameLayout and the binding built. Fields are final and assigned once, so a binding
 * keeps pointing at the views it was bound to, even if those views are later replaced in the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;
import com.google.android.flexbox.FlexboxLayout;

import com.selrobex.android.R;

public final class FormScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A plain View, so bind accepts whatever widget carries R.id.bottom_spacer.
   */
  @NonNull
  public final View bottomSpacer;

  /**
   * Filled from a child lookup of R.id.form_container, not from the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final CustomTextInputLayout emailInput;

  @NonNull
  public final TextView tagsLabel;

  /**
   * The binding only stores this FlexboxLayout, so adding or removing tag views is up to callers.
   */
  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final TextView notesLabel;

  @NonNull
  public final CustomTextInputLayout notesInput;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Filled from R.id.divider; the field name differs from the id, so search for the id, not the
   * field, when editing the layout.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final TextView footerText;

  private FormScreenBinding(@NonNull FrameLayout rootView, @NonNull View bottomSpacer,
      @NonNull ConstraintLayout container, @NonNull TextView emailLabel,
      @NonNull CustomTextInputLayout emailInput, @NonNull TextView tagsLabel,
      @NonNull FlexboxLayout tagsLayout, @NonNull TextView notesLabel,
      @NonNull CustomTextInputLayout notesInput, @NonNull NestedScrollView scrollView,
      @NonNull View separator, @NonNull Button submitButton,
      @NonNull LinearLayout actionsLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.bottomSpacer = bottomSpacer;
    this.container = container;
    this.emailLabel = emailLabel;
    this.emailInput = emailInput;
    this.tagsLabel = tagsLabel;
    this.tagsLayout = tagsLayout;
    this.notesLabel = notesLabel;
    this.notesInput = notesInput;
    this.scrollView = scrollView;
    this.separator = separator;
    this.submitButton = submitButton;
    this.actionsLayout = actionsLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false passed to the inflater, the root is never added automatically; parent only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.form_screen, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order decides which id is reported: if email_input and submit_button are both missing, the
    // message names email_input, because it is checked first.
    missingId: {
      id = R.id.bottom_spacer;
      View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = R.id.form_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.email_input;
      // The generic lookup's result is cast on assignment, so a view of another class under this
      // id fails here with ClassCastException rather than reaching the null check.
      CustomTextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.tags_label;
      TextView tagsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagsLabel == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.notes_label;
      TextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.notes_input;
      CustomTextInputLayout notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = R.id.form_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.divider;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root cast to FrameLayout throws ClassCastException for any other root class, and it
      // happens only after all thirteen lookups have succeeded.
      return new FormScreenBinding((FrameLayout) rootView, bottomSpacer, container, emailLabel,
          emailInput, tagsLabel, tagsLayout, notesLabel, notesInput, scrollView, separator,
          submitButton, actionsLayout, footerText);
    }
    // Resolves the numeric id of the failed lookup to a name of the form package:id/name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

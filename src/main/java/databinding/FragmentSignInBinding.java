/*
 * Binds fragment_sign_in: a LinearLayout root and twelve child views. bind uses a labelled block
 * for the lookups. Each step sets id first, and any null lookup breaks out to the code after the
 * block, which turns the last-set id into the exception message. If every lookup succeeds, the
 * return inside the block is reached instead. The private constructor only copies the found views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;

/**
 * Typed handles to R.layout.fragment_sign_in (the sign-in screen), with a LinearLayout root.
 */
public final class FragmentSignInBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; no public field exposes the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View actionBarDivider;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final View keyboardSpacer;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final CustomTextInputLayout signInEmailMemberNameInput;

  @NonNull
  public final TextView signInForgotPasswordLink;

  @NonNull
  public final LinearLayout signInGotAnAccountHolder;

  @NonNull
  public final CustomTextInputLayout signInPasswordInput;

  @NonNull
  public final TextView signInRegisterLink;

  @NonNull
  public final NestedScrollView signInScrollView;

  @NonNull
  public final TextView successResetBannerContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller, and it passes only views it has checked for null.
   */
  private FragmentSignInBinding(@NonNull LinearLayout rootView, @NonNull View actionBarDivider,
      @NonNull LinearLayout contentContainer, @NonNull View keyboardSpacer,
      @NonNull Button signInButton, @NonNull CustomTextInputLayout signInEmailMemberNameInput,
      @NonNull TextView signInForgotPasswordLink, @NonNull LinearLayout signInGotAnAccountHolder,
      @NonNull CustomTextInputLayout signInPasswordInput, @NonNull TextView signInRegisterLink,
      @NonNull NestedScrollView signInScrollView, @NonNull TextView successResetBannerContainer,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionBarDivider = actionBarDivider;
    this.contentContainer = contentContainer;
    this.keyboardSpacer = keyboardSpacer;
    this.signInButton = signInButton;
    this.signInEmailMemberNameInput = signInEmailMemberNameInput;
    this.signInForgotPasswordLink = signInForgotPasswordLink;
    this.signInGotAnAccountHolder = signInGotAnAccountHolder;
    this.signInPasswordInput = signInPasswordInput;
    this.signInRegisterLink = signInRegisterLink;
    this.signInScrollView = signInScrollView;
    this.successResetBannerContainer = successResetBannerContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than the parent; the attach is done
    // separately.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // The id whose view is missing goes into the exception message.
    int id;
    // The block can be left in only two ways: the return at its end, or a break that leaves id
    // naming the failed lookup.
    missingId: {
      id = R.id.actionBarDivider;
      View actionBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionBarDivider == null) {
        // Example: if actionBarDivider is present but signInButton is null, id is
        // R.id.signInButton when the break happens, and the message names that view.
        break missingId;
      }
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }
      id = R.id.keyboardSpacer;
      View keyboardSpacer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardSpacer == null) {
        break missingId;
      }
      id = R.id.signInButton;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }
      id = R.id.signInEmailMemberNameInput;
      // The lookup is generic, so the result is cast to CustomTextInputLayout at this assignment.
      // A view of another class under this id throws ClassCastException.
      CustomTextInputLayout signInEmailMemberNameInput = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailMemberNameInput == null) {
        break missingId;
      }
      id = R.id.signInForgotPasswordLink;
      TextView signInForgotPasswordLink = ViewBindings.findChildViewById(rootView, id);
      if (signInForgotPasswordLink == null) {
        break missingId;
      }
      id = R.id.signInGotAnAccountHolder;
      LinearLayout signInGotAnAccountHolder = ViewBindings.findChildViewById(rootView, id);
      if (signInGotAnAccountHolder == null) {
        break missingId;
      }
      id = R.id.signInPasswordInput;
      CustomTextInputLayout signInPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordInput == null) {
        break missingId;
      }
      id = R.id.signInRegisterLink;
      TextView signInRegisterLink = ViewBindings.findChildViewById(rootView, id);
      if (signInRegisterLink == null) {
        break missingId;
      }
      id = R.id.signInScrollView;
      NestedScrollView signInScrollView = ViewBindings.findChildViewById(rootView, id);
      if (signInScrollView == null) {
        break missingId;
      }
      id = R.id.successResetBannerContainer;
      TextView successResetBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (successResetBannerContainer == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new FragmentSignInBinding((LinearLayout) rootView, actionBarDivider, contentContainer,
          keyboardSpacer, signInButton, signInEmailMemberNameInput, signInForgotPasswordLink,
          signInGotAnAccountHolder, signInPasswordInput, signInRegisterLink, signInScrollView,
          successResetBannerContainer, titleText);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

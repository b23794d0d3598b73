/*
 * Binds the profile_screen layout: name, email, phone, bio, status and footer texts, an avatar
 * image, a NestedScrollView and a divider. bind resolves nine ids in a fixed order and throws for
 * the first missing one. Once all are found, it casts the root to FrameLayout and builds the
 * binding. inflate is a thin wrapper that creates the tree first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ProfileScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from R.id.title_text, not from an id named after the field.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView bioText;

  @NonNull
  public final TextView statusText;

  /**
   * A plain View, so any widget under R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView footerText;

  private ProfileScreenBinding(@NonNull FrameLayout rootView, @NonNull TextView nameText,
      @NonNull TextView emailText, @NonNull TextView phoneText,
      @NonNull NestedScrollView scrollView, @NonNull ImageView avatarImage,
      @NonNull TextView bioText, @NonNull TextView statusText, @NonNull View divider,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.scrollView = scrollView;
    this.avatarImage = avatarImage;
    this.bioText = bioText;
    this.statusText = statusText;
    this.divider = divider;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.profile_screen, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With nine sequential checks, the reported id is always the earliest missing one: if
    // avatar_image, bio_text and footer_text are all absent, the message names avatar_image.
    missingId: {
      id = R.id.title_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.profile_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.bio_text;
      TextView bioText = ViewBindings.findChildViewById(rootView, id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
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

      // The FrameLayout cast runs last and throws ClassCastException for any other root class,
      // after every child lookup has succeeded.
      return new ProfileScreenBinding((FrameLayout) rootView, nameText, emailText, phoneText,
          scrollView, avatarImage, bioText, statusText, divider, footerText);
    }
    // Produces a name like package:id/avatar_image from the id held after the failed check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

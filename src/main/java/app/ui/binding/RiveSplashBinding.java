/*
 * Holds typed references to the animated splash layout. The layout is rooted in a NestedScrollView
 * and contains a Rive animation view among text, image, progress and constraint helper views.
 * inflate inflates R.layout.f6_animated_splash without attaching, optionally adds the root to a
 * parent, then binds it. bind checks twelve required children in order and passes them to the
 * private constructor, so a caller never receives a holder with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.selrobex.android.R;

public final class RiveSplashBinding implements ViewBinding {
  /**
   * The root is a NestedScrollView, so bind must receive one; the cast happens only after all
   * twelve lookups succeed.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView caption;

  /**
   * A ConstraintLayout Barrier positions constrained views against the outer edge of the views it
   * references, and draws nothing itself.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView footer;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView overlay;

  /**
   * The Rive runtime view, bound by id like any other child. Its animation content is not set
   * here.
   */
  @NonNull
  public final RiveAnimationView animation;

  private RiveSplashBinding(@NonNull NestedScrollView rootView, @NonNull View divider,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull ImageView icon,
      @NonNull ImageView badge, @NonNull ProgressBar progress, @NonNull TextView caption,
      @NonNull Barrier barrier, @NonNull TextView footer, @NonNull ImageView thumbnail,
      @NonNull ImageView overlay, @NonNull RiveAnimationView animation) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.subtitle = subtitle;
    this.icon = icon;
    this.badge = badge;
    this.progress = progress;
    this.caption = caption;
    this.barrier = barrier;
    this.footer = footer;
    this.thumbnail = thumbnail;
    this.overlay = overlay;
    this.animation = animation;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static RiveSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the NestedScrollView root is returned and parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.f6_animated_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first absent child ends binding with an error naming it, so later ones are never checked.
   */
  @NonNull
  public static RiveSplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.splash_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.splash_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.splash_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.splash_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.splash_badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.splash_caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.splash_footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.overlay;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Looked up last, so when this check fails every earlier child was found and the error names
      // id/animation.
      id = R.id.animation;
      RiveAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a NestedScrollView.
      return new RiveSplashBinding((NestedScrollView) rootView, divider, title, subtitle, icon,
          badge, progress, caption, barrier, footer, thumbnail, overlay, animation);
    }
    // For example, a missing progress bar leaves id at R.id.progress, and the message ends in
    // id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

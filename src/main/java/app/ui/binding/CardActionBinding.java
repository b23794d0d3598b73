/*
 * Holds typed references to the views of the card_action layout so callers can reach them without
 * repeated lookups. inflate builds the view tree and hands its root to bind. bind looks up each
 * required child by id and either returns a fully populated binding or throws, naming the first id
 * it could not find. All fields are set once in the private constructor and never change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class CardActionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from R.id.icon_button, not from an id named after the field.
   */
  @NonNull
  public final AppCompatImageButton menuButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button actionButton;

  /**
   * Not a separate child: bind stores the root view itself here, so cardContainer and getRoot()
   * return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout cardContainer;

  private CardActionBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton menuButton, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull Button actionButton, @NonNull FrameLayout cardContainer) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.cardContainer = cardContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to create the root's layout parameters;
    // attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.card_action, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardActionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so the order decides which id is
    // reported: if card_title and card_subtitle are both absent, only card_title is named.
    missingId: {
      id = R.id.icon_button;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.card_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and it runs only
      // after all five children were found.
      FrameLayout cardContainer = (FrameLayout) rootView;

      return new CardActionBinding((FrameLayout) rootView, menuButton, iconImage, titleText,
          subtitleText, actionButton, cardContainer);
    }
    // getResourceName turns the numeric id left by the failed lookup into a name of the form
    // package:id/card_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

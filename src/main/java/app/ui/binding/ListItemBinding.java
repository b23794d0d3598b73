/*
 * Binds the list_item layout: a title text, a subtitle text and a nested RecyclerView. The root is
 * kept as a plain View with no cast, so bind succeeds for any root class as long as the three ids
 * resolve under it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The binding only holds this nested list; setting up its adapter and layout manager is left to
   * callers.
   */
  @NonNull
  public final RecyclerView itemsList;

  private ListItemBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull RecyclerView itemsList) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.itemsList = itemsList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. Attachment happens on the next lines when requested,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks list_title, list_subtitle and list_items in that order; the first null decides which
    // id is reported.
    missingId: {
      id = R.id.list_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.list_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.list_items;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so the root's class is never checked.
      return new ListItemBinding(rootView, titleText, subtitleText, itemsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the failed id, such as package:id/list_items.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the account info layout, rooted in a LinearLayout. It covers a header
 * and a footer ConstraintLayout, seven text views, an image and a recycler list. The inflate
 * method creates the layout from account_info_layout and passes its root to bind, and callers with
 * an existing root call bind directly. bind resolves the eleven children one by one and returns a
 * holder only when all of them exist; otherwise it throws, naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class DetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView note;

  /**
   * Parameters arrive in bind's lookup order rather than in field declaration order, so when
   * adding a view keep this parameter list and the call in bind in step. Seven parameters share
   * the TextView type, so swapping two of them would compile without error.
   */
  private DetailBinding(@NonNull final LinearLayout rootView, @NonNull final ConstraintLayout header,
      @NonNull final TextView title, @NonNull final TextView subtitle, @NonNull final TextView detail,
      @NonNull final TextView value, @NonNull final TextView hint, @NonNull final RecyclerView list,
      @NonNull final ImageView image, @NonNull final ConstraintLayout footer,
      @NonNull final TextView action, @NonNull final TextView note) {
    this.rootView = rootView;
    this.header = header;
    this.image = image;
    this.detail = detail;
    this.value = value;
    this.hint = hint;
    this.title = title;
    this.subtitle = subtitle;
    this.list = list;
    this.footer = footer;
    this.action = action;
    this.note = note;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding bind(@NonNull final View rootView) {
    int id;
    // Lookup order decides which ID the error reports. If both the header and the note views were
    // absent, only account_info_header would be named, since the first break skips every later
    // lookup.
    missingId: {
      id = R.id.account_info_header;
      final ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.account_info_header_title_tv;
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.account_info_header_subtitle_tv;
      final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.account_info_header_detail_tv;
      final TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.cpe_last_tv;
      final TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.allergen_survey_info_hint_tv;
      final TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.subscription_paywall_recycler_view_get_premim_items;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.share_step_next_iv;
      final ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.share_step_next_fl;
      final ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.share_step_next_tv;
      final TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.qp_difference_tv;
      final TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds. A root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new DetailBinding((LinearLayout) rootView, header, title, subtitle, detail, value,
          hint, list, image, footer, action, note);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  @SuppressWarnings("unused")
  public static DetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing attachToParent false keeps inflate returning the layout root itself, which bind
    // casts to LinearLayout. A non-null parent still supplies layout parameters.
    final View root = inflater.inflate(R.layout.account_info_layout, parent, false);
    // Callers passing true must also pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

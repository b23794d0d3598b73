/*
 * Holds typed references to a FrameLayout-rooted layout with a title, an icon, a button, a
 * subtitle and a recycler list. Callers inflate it through either inflate overload, both of which
 * end in bind, or bind an existing root directly. bind looks up the five children in order and
 * throws, naming the first missing one. The container field is the root itself, so getRoot and
 * container return the same view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button button;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ListBinding(@NonNull final FrameLayout rootView, @NonNull final TextView title,
      @NonNull final ImageView icon, @NonNull final Button button, @NonNull final TextView subtitle,
      @NonNull final RecyclerView list, @NonNull final FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.button = button;
    this.list = list;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding bind(@NonNull final View rootView) {
    int id;
    // The root is cast last, after the five lookups. With a wrong root type, the missing-view
    // error still wins if any child is absent; otherwise a ClassCastException is thrown at the
    // container line.
    missingId: {
      id = R.id.allergen_survey_info_tv;
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.found_trainers_header;
      final ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.allergen_survey_button;
      final Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.selected_allergens_description_tv;
      final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.trainers_found_recycler_view;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      final FrameLayout container = (FrameLayout) rootView;

      return new ListBinding((FrameLayout) rootView, title, icon, button, subtitle, list, container);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent with attachToParent false skips addView, so this overload never needs a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with false returns the layout's own root, which bind requires to be a FrameLayout.
    // Attaching is done below only when asked, and that path needs a non-null parent.
    final View root = inflater.inflate(R.layout.allergen_survey_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

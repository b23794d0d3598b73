/*
 * Holds typed references to the scroll_rows layout. It has a ScrollView root with a header,
 * several rows and icons, a button strip, two text views and an included sub-layout. inflate
 * inflates detached, optionally attaches the root to the parent, and calls bind. bind looks up
 * fourteen required children in order, wraps the included one in a RelativeTextBinding2 via that
 * class's bind, and builds an immutable holder. A missing child stops binding and raises an error
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ScrollRowsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final RelativeLayout secondRow;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final RelativeLayout fifthRow;

  @NonNull
  public final ImageView fifthIcon;

  @NonNull
  public final RelativeLayout sixthRow;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView summary;

  /**
   * A nested binding rather than a view, created from the child found under R.id.included.
   */
  @NonNull
  public final RelativeTextBinding2 included;

  /**
   * Private so that only bind creates instances, after every argument has been found.
   */
  private ScrollRowsBinding(@NonNull ScrollView rootView, @NonNull TextView header,
      @NonNull RelativeLayout firstRow, @NonNull ImageView firstIcon,
      @NonNull RelativeLayout secondRow, @NonNull ImageView secondIcon,
      @NonNull ImageView thirdIcon, @NonNull ImageView fourthIcon,
      @NonNull RelativeLayout fifthRow, @NonNull ImageView fifthIcon,
      @NonNull RelativeLayout sixthRow, @NonNull LinearLayout buttons, @NonNull TextView label,
      @NonNull TextView summary, @NonNull RelativeTextBinding2 included) {
    this.rootView = rootView;
    this.header = header;
    this.firstRow = firstRow;
    this.firstIcon = firstIcon;
    this.secondRow = secondRow;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.fifthRow = fifthRow;
    this.fifthIcon = fifthIcon;
    this.sixthRow = sixthRow;
    this.buttons = buttons;
    this.label = label;
    this.summary = summary;
    this.included = included;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ScrollRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView root is returned; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.scroll_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first absent child in this order ends binding. The root is cast to ScrollView only after
   * all fourteen lookups pass.
   */
  @NonNull
  public static ScrollRowsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.rows_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.first_row;
      RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_row;
      RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.fourth_icon;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.fifth_row;
      RelativeLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = R.id.fifth_icon;
      ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = R.id.sixth_row;
      RelativeLayout sixthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthRow == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.rows_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.included;
      // Found as a plain View first so that absence is reported with this binding's message. Only
      // after that check is it handed to the nested bind.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested holder, not the raw view, is passed to the constructor, so callers reach the
      // included views through included.
      RelativeTextBinding2 binding_included = RelativeTextBinding2.bind(included);

      // Throws ClassCastException if rootView is not a ScrollView.
      return new ScrollRowsBinding((ScrollView) rootView, header, firstRow, firstIcon, secondRow,
          secondIcon, thirdIcon, fourthIcon, fifthRow, fifthIcon, sixthRow, buttons, label, summary,
          binding_included);
    }
    // For example, if every row is present but the summary text is missing, id is R.id.summary and
    // the message ends in id/summary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the date_picker layout: a ScrollView root with a
 * DatePicker, two FrameLayouts, a RelativeLayout and an included summary view. inflate builds the
 * tree and hands it to bind, and bind can also take a tree built elsewhere. bind looks up every
 * required child by id, then either builds the binding through the private constructor or throws
 * on the first child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class DatePickerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final RelativeTextBinding2 summaryBinding;

  /**
   * Same object as the root, because bind passes the cast rootView for both this field and
   * rootView.
   */
  @NonNull
  public final ScrollView scrollView;

  private DatePickerBinding(@NonNull ScrollView rootView, @NonNull DatePicker datePicker,
      @NonNull FrameLayout leftContainer, @NonNull FrameLayout rightContainer,
      @NonNull RelativeLayout relativeContainer, @NonNull RelativeTextBinding2 summaryBinding,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.relativeContainer = relativeContainer;
    this.summaryBinding = summaryBinding;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params for the
    // root. When attachToParent is true, parent must be non-null, because addView is then called
    // on it.
    View root = inflater.inflate(R.layout.date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerBinding bind(@NonNull View rootView) {
    // Each missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.date_left_container;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.date_right_container;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.date_relative_container;
      RelativeLayout relativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (relativeContainer == null) {
        break missingId;
      }

      id = R.id.date_summary;
      // The summary is an included layout, so it is found as a plain View and then wrapped by
      // RelativeTextBinding2.bind into its own nested binding.
      View summaryBinding = ViewBindings.findChildViewById(rootView, id);
      if (summaryBinding == null) {
        break missingId;
      }
      RelativeTextBinding2 binding_summaryBinding = RelativeTextBinding2.bind(summaryBinding);

      // This cast throws ClassCastException if the root passed to bind is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      return new DatePickerBinding((ScrollView) rootView, datePicker, leftContainer, rightContainer,
          relativeContainer, binding_summaryBinding, scrollView);
    }
    // Reached only through a break, with id still holding the first lookup that failed. For
    // example, if only date_left_container is absent, the message ends in
    // pkg:id/date_left_container, since resource names take the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

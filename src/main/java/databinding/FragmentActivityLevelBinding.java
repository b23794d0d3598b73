/*
 * Binds the four activity level rows of the fragment_activity_level layout. bind looks the rows up
 * one after another in nested checks and builds the binding only when all four exist. Otherwise
 * control falls through to a single NullPointerException naming the first missing row. inflate
 * expands the layout unattached, adds it to the parent when asked, and binds the root as a
 * LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for fragment_activity_level (the registration wizard's activity level step): the four
 * level rows the fragment listens on.
 */
public final class FragmentActivityLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sedentaryRow;

  @NonNull
  public final LinearLayout lowRow;

  @NonNull
  public final LinearLayout activeRow;

  @NonNull
  public final LinearLayout highRow;

  private FragmentActivityLevelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout sedentaryRow,
      @NonNull LinearLayout lowRow, @NonNull LinearLayout activeRow, @NonNull LinearLayout highRow) {
    this.rootView = rootView;
    this.sedentaryRow = sedentaryRow;
    this.lowRow = lowRow;
    this.activeRow = activeRow;
    this.highRow = highRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityLevelBinding bind(@NonNull View rootView) {
    // id always holds the id of the row being sought, so the fall-through below reads the right
    // name when a lookup fails. For example, with sedentaryRow and lowRow found but activeRow
    // missing, id is R.id.activeRow, and the message names activeRow.
    int id = R.id.sedentaryRow;
    LinearLayout sedentaryRow = ViewBindings.findChildViewById(rootView, id);
    if (sedentaryRow != null) {
      id = R.id.lowRow;
      LinearLayout lowRow = ViewBindings.findChildViewById(rootView, id);
      if (lowRow != null) {
        id = R.id.activeRow;
        LinearLayout activeRow = ViewBindings.findChildViewById(rootView, id);
        if (activeRow != null) {
          id = R.id.highRow;
          LinearLayout highRow = ViewBindings.findChildViewById(rootView, id);
          if (highRow != null) {
            return new FragmentActivityLevelBinding((LinearLayout) rootView, sedentaryRow, lowRow,
                activeRow, highRow);
          }
        }
      }
    }
    // Reached only when a lookup returned null, because the fully nested success path returns
    // before this.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

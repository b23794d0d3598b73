/*
 * Inflates the new_settings layout and keeps only its root view. The constructor is private, so
 * inflate is the only way this class hands out a binding.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * Binds R.layout.new_settings, the settings screen's container; the screen reads only its root.
 */
public final class NewSettingsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NewSettingsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only lends its layout params to the new view; the view is
    // added to parent afterwards, when attachToParent is set.
    View root = inflater.inflate(R.layout.new_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NewSettingsBinding(root);
  }
}

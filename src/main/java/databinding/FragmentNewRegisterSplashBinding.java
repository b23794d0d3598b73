/*
 * Binds fragment_new_register_splash: its ScrollView root and two TextView buttons. bind finds
 * each button by id and throws a NullPointerException naming the first one missing; the private
 * constructor only stores views already found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for fragment_new_register_splash (the pre-registration splash): the scrolling root and
 * its create-account and clear-data buttons.
 */
public final class FragmentNewRegisterSplashBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final TextView clearDataButton;

  private FragmentNewRegisterSplashBinding(@NonNull ScrollView rootView,
      @NonNull TextView registerButton, @NonNull TextView clearDataButton) {
    this.rootView = rootView;
    // The root is the scroll view, so both fields hold the same object.
    this.scrollView = rootView;
    this.registerButton = registerButton;
    this.clearDataButton = clearDataButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewRegisterSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than the parent; attaching is done
    // separately.
    View root = inflater.inflate(R.layout.fragment_new_register_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewRegisterSplashBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on failure it holds the id that was not found. For example,
    // if register_button is present but clear_data_button is not, the message names
    // clear_data_button.
    int id = R.id.register_button;
    TextView registerButton = ViewBindings.findChildViewById(rootView, id);
    if (registerButton != null) {
      id = R.id.clear_data_button;
      TextView clearDataButton = ViewBindings.findChildViewById(rootView, id);
      if (clearDataButton != null) {
        // The root must be a ScrollView or the cast throws ClassCastException.
        return new FragmentNewRegisterSplashBinding((ScrollView) rootView, registerButton,
            clearDataButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the included toolbar row of the onboarding screens (DashboardBinding, DetailScrollBinding,
 * ScrollDetailBinding2); their callers use no view inside it.
 */
public final class SummaryRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SummaryRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SummaryRowBinding(rootView);
  }
}

/*
 * Holds typed references to the reports layout's ComposeView and WebView under a LinearLayout
 * root. inflate creates the tree without attaching it, attaches it only if asked, and binds it.
 * bind finds saveGoalsView and then webView, throwing for the first one that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for reports (the reports tab): the report web page and the save-goals header shown in
 * place of the common header on the goals page.
 */
public final class ReportsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView saveGoalsView;

  @NonNull
  public final WebView webView;

  private ReportsBinding(@NonNull LinearLayout rootView, @NonNull ComposeView saveGoalsView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.saveGoalsView = saveGoalsView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout params from a
    // non-null parent. It still returns the layout's own root, which bind needs to cast.
    View root = inflater.inflate(R.layout.reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsBinding bind(@NonNull View rootView) {
    // If saveGoalsView is absent, webView is never looked up and the message names saveGoalsView.
    int id = R.id.saveGoalsView;
    ComposeView saveGoalsView = ViewBindings.findChildViewById(rootView, id);
    if (saveGoalsView != null) {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView != null) {
        return new ReportsBinding((LinearLayout) rootView, saveGoalsView, webView);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Finds the WebView with id details_webview in the given root view and stores it in
 * NutritionDetailsFragment's webView field. unbind nulls it once and throws IllegalStateException
 * on a second call.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class NutritionDetailsFragment_ViewBinding implements Unbinder {
  private NutritionDetailsFragment target;

  public NutritionDetailsFragment_ViewBinding(NutritionDetailsFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.details_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    NutritionDetailsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webView = null;
  }
}

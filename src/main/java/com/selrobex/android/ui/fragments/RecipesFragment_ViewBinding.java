/*
 * Finds the WebView with the recipe_webview id in the given layout and stores it in the fragment's
 * webView field. unbind clears that field and throws if called a second time. No listeners are
 * attached, so unbinding only nulls the field.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RecipesFragment_ViewBinding implements Unbinder {
  private RecipesFragment target;

  public RecipesFragment_ViewBinding(RecipesFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.recipe_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    RecipesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}

/*
 * Binds the message detail layout to its root frame and to the web view inside it. inflate always
 * inflates detached, adds the root to the parent itself when asked, and then hands the root to
 * bind. bind looks the web view up once and fails at once if it is absent, so every binding
 * returned holds a non-null web view.
 */
package com.selrobex.android.features.feature_app_inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * View binding of the inbox message detail screen (layout fragment_talva_nex_message_detail_web_view):
 * the web view that shows the message body.
 */
public final class FragmentTalvaNexMessageDetailWebViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final WebView talvaNexMessageDetailsWebView;

  private FragmentTalvaNexMessageDetailWebViewBinding(FrameLayout rootView,
      WebView talvaNexMessageDetailsWebView) {
    this.rootView = rootView;
    this.talvaNexMessageDetailsWebView = talvaNexMessageDetailsWebView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentTalvaNexMessageDetailWebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_talva_nex_message_detail_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTalvaNexMessageDetailWebViewBinding bind(View rootView) {
    int id = R.id.talvaNexMessageDetailsWebView;
    WebView talvaNexMessageDetailsWebView = ViewBindings.findChildViewById(rootView, id);
    if (talvaNexMessageDetailsWebView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout; any other root type throws ClassCastException here.
    return new FragmentTalvaNexMessageDetailWebViewBinding((FrameLayout) rootView,
        talvaNexMessageDetailsWebView);
  }
}

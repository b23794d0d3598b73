/*
 * Handles a page's request for a new window. It creates a fresh WebView whose LoadUrlWebViewClient
 * is bound to the requesting view, and hands that WebView back through the transport carried in
 * the message. It returns true in every case, including when view or resultMsg is null and no
 * window is created.
 */
package com.selrobex.android.dialogs;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

final class PopupWindowChromeClient extends WebChromeClient {

  public PopupWindowChromeClient() {}

  /**
   * Hands a new WebView, whose client is bound to the original view, to the window request.
   */
  @Override
  public boolean onCreateWindow(
      @Nullable WebView view, boolean isDialog, boolean isUserGesture, @Nullable Message resultMsg) {
    if (view != null && resultMsg != null) {
      // The popup is built from the requesting view's context.
      WebView popUpWebView = new WebView(view.getContext());
      popUpWebView.setWebViewClient(new LoadUrlWebViewClient(view));

      WebView.WebViewTransport webViewTransport = null;
      // The popup is attached only when the message carries a WebViewTransport; otherwise the
      // message is still sent, but without a view.
      if (resultMsg.obj instanceof WebView.WebViewTransport) {
        webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
      }
      if (webViewTransport != null) {
        webViewTransport.setWebView(popUpWebView);
      }
      // Sending the message passes the transport, and the popup in it, back to the WebView that
      // asked for the window.
      resultMsg.sendToTarget();
    }
    return true;
  }
}

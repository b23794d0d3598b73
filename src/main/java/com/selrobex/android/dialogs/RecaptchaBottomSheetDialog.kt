package com.selrobex.android.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrobex.android.R

/**
 * Shows the reCAPTCHA challenge page of the app's web host in a WebView. When the page hands over
 * a token through `RecaptchaCallback.onToken`, the sheet closes and the target fragment gets
 * [RECAPTCHA_REQUEST_CODE] with RESULT_OK and the token under "recaptcha_access_token"; closed in
 * any other way, the target gets RESULT_CANCELED and the request that asked for the check is not
 * retried. The argument "recaptcha_is_from_login" picks the login challenge instead of the sign-up
 * one.
 */
class RecaptchaBottomSheetDialog : BaseBottomSheetDialog() {
    private var token: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.recaptcha_bottom_sheet, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.recaptcha_close_button).setOnClickListener { dismiss() }
        val webView = view.findViewById<WebView>(R.id.recaptcha_web_view)
        webView.settings.javaScriptEnabled = true
        // The challenge may open its own window; PopupWindowChromeClient loads it in this view.
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = PopupWindowChromeClient()
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(TokenBridge(), "RecaptchaCallback")
        val action = if (arguments?.getBoolean("recaptcha_is_from_login", false) == true) "login" else "signup"
        webView.loadUrl(getString(R.string.server_base_path) + "recaptcha?action=" + action)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A sheet closed only to be recreated (rotation) answers nothing; the new one will.
        if (activity?.isChangingConfigurations == true) return
        val result = token
        val data = Intent()
        if (result != null) data.putExtra("recaptcha_access_token", result)
        @Suppress("DEPRECATION")
        targetFragment?.onActivityResult(
            RECAPTCHA_REQUEST_CODE,
            if (result != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            data
        )
    }

    private inner class TokenBridge {
        /** Called by the challenge page on a background thread once the user has passed it. */
        @JavascriptInterface
        fun onToken(value: String?) {
            if (value.isNullOrEmpty()) return
            view?.post {
                token = value
                if (isAdded) dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        /** The request code under which the sign-in and sign-up screens read the token. */
        const val RECAPTCHA_REQUEST_CODE = 1021
    }
}

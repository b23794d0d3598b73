/*
 * Shows either the terms page or the privacy page in a WebView, picked by a boolean from the
 * arguments that the view model keeps as termsMode. setupViews starts a coroutine that builds the
 * URL: it picks a base URL string, appends the page path, then adds query parameters for market,
 * dark mode and locale before loading. A WebViewClient and a picture listener both hide the
 * loading indicator. The agreementEnabled flag, set in onViewCreated, makes onPageFinished hide
 * the indicator only once per view. The view model comes from a custom factory that receives the
 * application and the fragment arguments.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.viewmodel.TermsAgreementFragmentViewModel

import kotlinx.coroutines.launch

import databinding.FragmentTermsAgreementBinding
import com.selrobex.android.R.string as ResString

class TermsAgreementFragment : AbstractFragment(FragmentInfo.FragmentTypeKeys.getTermsAgreement()) {
    override fun getActionBarLayoutType() = ActionBarLayoutType.New

    override fun getViewModelClass(): Class<*> {
        return TermsAgreementFragmentViewModel::class.java
    }

    class ViewModelFactory(
        private val application: Application,
        private val arguments: Bundle,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds the terms view model, so this factory serves
            // only that type.
            return TermsAgreementFragmentViewModel(application, arguments) as T
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // If there is no host activity, the null is cast to Application, and that cast throws.
            val app = getHostActivity()?.application as Application
            // Missing arguments fall back to an empty Bundle, so the view model always receives
            // one.
            val args = arguments ?: Bundle()

            return ViewModelFactory(app, args)
        }

    private inner class TermsWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            showLoadingIndicator()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Only the first finished page per view hides the indicator here; the flag is cleared
            // so later pages do not repeat it.
            if (viewModel.agreementEnabled) {
                viewModel.agreementEnabled = false
                hideLoadingIndicator()
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning false lets the WebView load every navigation itself.
            return false
        }
    }

    private var shouldSkipLoad = false

    override fun setRefreshEnabled(enabled: Boolean) {
        // Ignores the requested value and always passes false, so refresh stays off on this
        // screen.
        super.setRefreshEnabled(false)
    }

    override fun isLoadSkipped(): Boolean {
        return shouldSkipLoad
    }

    override fun shouldShowLoadingIndicator(): Boolean {
        return true
    }

    override fun getScreenTitle(): String {
        return getString(if (viewModel.termsMode) ResString.termsTitle else ResString.privacyTitle)
    }

    override fun refreshData() {}

    override fun clearData() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Reads the mode from the arguments only on first creation. A missing key yields false,
        // which selects the privacy page.
        if (bundle == null) {
            val args = arguments
            args?.let {
                viewModel.termsMode = it.getBoolean("others_is_terms")
            }
        }
    }

    private suspend fun getBasePathId(ctx: Context): Int {
        return if (isMarketAvailable(ctx)) ResString.localizedBaseUrl else ResString.baseUrl
    }

    private suspend fun isMarketAvailable(ctx: Context): Boolean {
        // Privacy mode never counts as a localized market, so it always uses the plain base URL
        // and gets no market parameters.
        return if (viewModel.termsMode) getAppFeaturesContext().isLocalizedMarket(ctx) else false
    }

    // Adds the parameter to the url, or replaces its value when it is already present
    private fun appendQueryParam(url: String, paramName: String, value: String): String {
        // Example: for url "a?x=1&l=en", name "l" and value "fr", qIdx is 1 and vIdx is 6. eIdx is
        // -1, so oldParam is "l=en" and the result is "a?x=1&l=fr". For url "a" with no match, the
        // result is "a?l=fr".
        val qIdx = url.indexOf("?")
        val vIdx = url.indexOf("${paramName}=", qIdx)
        if (vIdx < 0) {
            val delimiter = if (qIdx < 0) "?" else "&"
            return url + "${delimiter}${paramName}=${value}"
        }
        val eIdx = url.indexOf("&", vIdx)
        val oldParam = url.substring(vIdx, if (eIdx < 0) url.length else eIdx)
        return url.replaceRange(vIdx, vIdx + oldParam.length, "${paramName}=${value}")
    }

    private suspend fun appendXParams(ctx: Context, url: String): String {
        var result = url
        if (isMarketAvailable(ctx)) {
            result = appendQueryParam(result, "localized", "true")
            result =
                appendQueryParam(result, "market", getAppFeaturesContext().getMarketCode(requireContext()))
        }
        // The dark mode parameter is always set, as either "true" or "false".
        result = appendQueryParam(result, "darkmode", isDarkModeEnabled().toString())

        val locale = viewModel.language
        // The locale parameter is added only when the view model has a language.
        locale?.let {
            result = appendQueryParam(result, "l", it.fullLocaleKey())
        }

        return result
    }

    private suspend fun appendPathToBaseUrl(path: String): String {
        val ctx = requireContext()
        val localizedBaseUrl = getString(getBasePathId(ctx))
        var withPath = "$localizedBaseUrl$path"
        // Makes sure a '?' is present, so every parameter added afterwards is joined with '&'.
        if (withPath.indexOf("?") == -1)
            withPath += "?"
        return appendXParams(
            ctx,
            withPath
        )
    }

    override fun setupViews() {
        super.setupViews()
        // The load runs in a coroutine because the market checks that build the URL are suspend
        // calls.
        launch {
            val url = if (viewModel.termsMode) termsPath else privacyPath
            binding?.webView?.loadUrl(appendPathToBaseUrl(url))
        }
        binding?.webView?.webViewClient = TermsWebViewClient()
        binding?.webView?.webChromeClient = WebChromeClient()
        with(binding?.webView?.settings) {
            // Saved passwords and form data are turned off, JavaScript is turned on, and zoom is
            // disabled.
            this?.savePassword = false
            this?.saveFormData = false
            this?.javaScriptEnabled = true
            this?.setSupportZoom(false)
        }

        // Hides the loading indicator once the page has been fully drawn
        binding?.webView?.setPictureListener { v, _ ->
            if (v.progress == 100) {
                hideLoadingIndicator()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the mode under the same key that onCreate reads from the arguments.
        outState.putBoolean("others_is_terms", viewModel.termsMode)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTermsAgreementBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view; later binding?. calls then do nothing.
        binding = null
    }

    companion object {
        /**
         * Both paths already contain a query string, so the base URL step finds a '?' in them.
         */
        private val termsPath = "Default.aspx?pa=tnc"
        private val privacyPath = "Default.aspx?pa=priv"
        private val logTag = "TermsAgreementFragemnt"
        private val analyticsTag = "TermsAgreement"
    }

    private var _binding: FragmentTermsAgreementBinding? = null

    var binding: FragmentTermsAgreementBinding?
        get() = _binding
        private set(value) {
            _binding = value
        }

    /**
     * Casts the base view model again on every access.
     */
    val viewModel: TermsAgreementFragmentViewModel
        get() = this.getBaseViewModel() as TermsAgreementFragmentViewModel

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Re-arms the one-time hide in onPageFinished for each newly created view.
        viewModel.agreementEnabled = true
    }
}

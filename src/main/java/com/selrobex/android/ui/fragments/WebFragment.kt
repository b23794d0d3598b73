/*
 * A base fragment that shows web content in a WebView, sends credential headers with the start URL
 * and exchanges data with the page through three JavaScript bridges. Before the view is used,
 * onActivityCreated can finish the host activity when stored credentials are missing or have a
 * non-positive user id. onFinishLoading then configures the WebView, registers the bridges and
 * loads the start URL, and WebClient handles each page start, finish, error and navigation. A back
 * press either asks the page for a back URL through BACKOUT, which LoadUrlTask then acts on, or
 * walks the WebView history. The flags hasError and pendingPageLoad are shared between WebClient
 * and the fragment and steer those choices.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.CallSuper
import androidx.annotation.StringRes

import com.selrobex.android.R.attr as DimenIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

import app.ui.binding.FrameWebBinding

import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import java.util.HashMap

abstract class WebFragment(
    info: NavigationTarget
) : AbstractFragment(info) {

    protected abstract val logTag4: String
    protected abstract fun onUrlChanged(url: String?)
    protected abstract fun addHeaders(headers: MutableMap<String, String>)
    protected abstract val startUrl: String?

    companion object {

        // Has the same value as View.GONE, so setLoadingVisible fully removes the hidden view from
        // layout.
        const val HIDDEN_VISIBILITY = 8
        private const val BACK_URL_PREFIX = "back-url:"
        private const val DEFAULT_PATH = "Default.aspx?pa=m"

    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so webView is null outside the view
     * lifecycle and every WebView call must be null-safe.
     */
    private var binding: FrameWebBinding? = null

    /**
     * Set by onReceivedError and cleared at each onPageStarted; while true, onBackPressed uses
     * WebView history instead of asking the page.
     */
    private var hasError = false

    /**
     * Holds the latest back-URL task so it is still referenced while the VoidParamsTask runs.
     */
    private var backCallback: LoadUrlTask? = null
    /**
     * Re-armed by each onFinishLoading and consumed by the next onPageFinished, which then hides
     * the loading holder once.
     */
    private var pendingPageLoad: Boolean = true

    /**
     * False when the fragment has no arguments bundle or the flag is absent.
     */
    protected val isFromModal: Boolean
        get() {
            val args = arguments ?: return false
            return args.getBoolean("is_from_modal")
        }

    /**
     * The credential check waits on the suspend load, then finishes the activity when credentials
     * are null or userId() is zero or negative; super.onActivityCreated is still called on every
     * path.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val ctx = activity
        if (isCredentialsCheckEnabled()) {
            var credentials: Credentials? = null
            runBlocking {
                credentials = Credentials.load(ctx as Context)
            }
            if (credentials == null) {
                finishWithResult()
                super.onActivityCreated(savedInstanceState)
                return
            } else if (credentials?.let { it.userId() > 0 } == false) {
                finishWithResult()
                super.onActivityCreated(savedInstanceState)
                return
            }
        }

        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Subclasses that return false also skip registering the HTMLOUT bridge, so the page's
     * 'not-linked' signal has no effect for them.
     */
    protected open fun isCredentialsCheckEnabled() = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun onFinishLoading() {
        super.onFinishLoading()

        pendingPageLoad = true

        // WebView setup runs only while the fragment has a view, because webView comes from the
        // binding.
        if (view != null) {

            webView?.requestFocus()

            webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webView?.webViewClient = WebClient()
            webView?.webChromeClient = WebChromeClient()
            val webSettings = webView?.settings
            webSettings?.savePassword = false
            webSettings?.saveFormData = false
            webSettings?.javaScriptEnabled = true
            webSettings?.setSupportZoom(false)

            // HTMLOUT is the bridge whose call ends the activity through workerTask.
            if (isCredentialsCheckEnabled())
                webView?.addJavascriptInterface(HtmlOutBridge(), "HTMLOUT")

            webView?.addJavascriptInterface(BackCallbackBridge(), "BACKOUT")

            webView?.addJavascriptInterface(StateOutBridge(), "STATEOUT")

            // Subclass hook that runs after the bridges are registered and before the start URL is
            // loaded.
            setupWebView()

            val fragment = this
            // Once a picture is drawn at progress 100, showGeneralError swaps the loading holder
            // for the WebView.
            webView?.setPictureListener { view, picture ->
                if (view.progress == 100)
                    fragment.showGeneralError()
            }

            val url = startUrl
            if (url != null) {
                // The start URL goes through resolveUrl and carries customHeaders, which are
                // rebuilt on each access.
                webView?.loadUrl(resolveUrl(url), customHeaders)
            }
        }
    }

    /**
     * Here this only hides the loading holder and shows the WebView.
     */
    override fun showGeneralError() {
        setLoadingVisible(false)
    }

    open fun setupWebView() {

    }

    /**
     * Shows the holder and hides the WebView, or the reverse; does nothing if either view is
     * missing.
     */
    private fun setLoadingVisible(visible: Boolean) {
        val holder = view?.findViewById<View>(ViewIds.loadingHolder)
        if (holder != null && webView != null) {
            holder.visibility = if (visible) View.VISIBLE else HIDDEN_VISIBILITY
            webView?.visibility = if (visible) HIDDEN_VISIBILITY else View.VISIBLE
        }
    }

    /**
     * Also called from onPageStarted, so each navigation shows the loading holder until the page
     * finishes or draws.
     */
    override fun onFragmentBack() {
        setLoadingVisible(true)
    }

    // Asks the page for its back URL while online, otherwise walks back the WebView history
    override fun onBackPressed(): Boolean {
        val ctx = context
        // The press counts as handled on this path even when the script's try block fails, in
        // which case BACKOUT is not called.
        if ((if (ctx != null) Utils.isNetworkAvailable(ctx) else false) && !hasError) {
            webView?.loadUrl("javascript:( function () { try{ var backUrl = getMetaValue('fs-back-url'); window.BACKOUT.callback(backUrl); } catch(error){} } ) ()")
            return true
        }
        // Returning false lets the caller handle the back press when there is no history.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * Clears the reported URL with onUrlChanged(null), then loads startUrl as is, without
     * resolveUrl, with customHeaders.
     */
    protected open fun reloadStartUrl() {
        onUrlChanged(null)
        val url = startUrl
        if (url != null) {
            webView?.loadUrl(url, customHeaders)
        }
    }

    protected open fun resolveUrl(url: String): String {
        return url
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.New
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FrameWebBinding.inflate(inflater,
            container,
            false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    open val webView: WebView?
        get() {
            return binding?.webView
        }

    protected open fun onPageLoaded(webView: WebView) {

    }

    /**
     * The passed value is ignored; the toolbar is always set unelevated.
     */
    override fun setToolbarElevation(elevated: Boolean) {
        super.setToolbarElevation(false)
    }

    override fun isCachedContentAvailable() = true

    /**
     * Return true to take over a navigation; WebClient then skips loading the URL with the added
     * parameters.
     */
    protected open fun interceptUrl(view: WebView, url: String): Boolean {
        return false
    }

    /**
     * The base path is chosen by market through getBasePathId; a URL without "?" gets one appended
     * before appendXParams adds its parameters, e.g. path "a?x=1" becomes base + "a?x=1&xwidth=…".
     */
    protected fun buildUrl(path: String): String {
        val basePath: String = getString(getBasePathId(activity))
        val url = "${basePath}${path}"

        val urlWithSeparator = if (url.indexOf("?") == -1) {
            "$url?"
        } else {
            url
        }
        return appendXParams(urlWithSeparator)
    }

    /**
     * Adds or replaces xwidth, market, lang, localized and darkmode in that order; runBlocking
     * waits for the suspend market and language lookups. Overrides must call this.
     */
    @CallSuper
    protected open fun appendXParams(url: String): String {
        val ctx = requireContext()
        var appendedUrl = appendQueryParam(url, "xwidth", UIUtils.getAttrDimensionPx(ctx, DimenIds.xWidth).toString())
        runBlocking {
            appendedUrl = appendQueryParam(appendedUrl, "market", loadMarket(ctx))
            appendedUrl = appendQueryParam(appendedUrl, "lang", getLangCode(ctx))
            appendedUrl = appendQueryParam(appendedUrl, "localized", "true")
            appendedUrl = appendQueryParam(appendedUrl, "darkmode", UIUtils.isInDarkTheme(ctx).toString())
        }
        return appendedUrl
    }

    /**
     * Appends name=value with "?" or "&", or replaces the existing value. Example: "p?lang=en&x=1"
     * with lang=de finds "lang=en" between index 2 and the next "&", giving "p?lang=de&x=1". The
     * replacement uses String.replace, so every identical occurrence of that substring changes.
     */
    protected open fun appendQueryParam(url: String, name: String, value: String): String {
        val startPos = url.indexOf("?")
        val startParamPos = url.indexOf("$name=", startPos)
        if (startParamPos < 0) {
            val separator = when {
                startPos < 0 -> "?"
                else -> "&"
            }
            val appendedParam = "$name=$value"
            return "$url$separator$appendedParam"
        } else {
            val nextParamPos = url.indexOf("&", startParamPos)
            val endParamPos = when {
                nextParamPos < 0 -> url.length
                else -> nextParamPos
            }
            val currentParam = url.substring(startParamPos, endParamPos)
            val replacedParam = "$name=$value"
            return url.replace(currentParam, replacedParam)
        }
    }

    protected open suspend fun loadMarket(context: Context) : String = getDsManager().getMarketCode(context)

    open suspend fun getLangCode(ctx: Context): String = getDsManager().getLanguageCode(ctx)

    /**
     * Returns a string resource id, not a path; a null context falls back to requireContext().
     */
    @StringRes
    open fun getBasePathId(context: Context?): Int {
        var isDefaultMarket = false
        runBlocking {
            isDefaultMarket = getDsManager().isDefaultMarket(context ?: requireContext())
        }
        return when {
            isDefaultMarket -> StringIds.defaultMarketBasePath
            else -> StringIds.marketBasePath
        }
    }

    /**
     * Builds a new map on each access; credential headers are added only when Credentials.load
     * returns non-null, fs-cookie is always "true", and addHeaders runs last so subclasses can
     * override any entry. Needs an attached activity, because the cast fails on null.
     */
    protected open val customHeaders: MutableMap<String, String>?
        get() {
            val headers = HashMap<String, String>()
            val applicationContext = activity?.applicationContext as Context
            runBlocking {
                Credentials.load(applicationContext)?.run {
                    headers["c_id"] = this.serverId.toString()
                    headers["c_fl"] = this.flParamValue()
                    headers["c_s"] = this.secretKey.toString()
                    headers["c_d"] = this.deviceKey.toString()
                }
            }
            headers["fs-cookie"] = true.toString()
            addHeaders(headers)
            return headers
        }

    /**
     * Default value written into the result Intent by finishWithResult; subclasses override it to
     * report a real tab position.
     */
    protected open fun getLastTabPosition(): Int {
        return Int.MIN_VALUE
    }

    private inner class WebClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Skips the script and callbacks once the fragment is detached.
            if (!isAttachedAndAlive()) {
                return
            }
            // Reads the page's meta values and reports them through the JS bridges
            view.loadUrl("javascript:" +
                    "( function () { " +
                    "try{ " +
                        "var isLinked = getMetaValue('fs-linked'); " +
                        "if(isLinked.toUpperCase() == 'FALSE'){ " +
                            "window.HTMLOUT.callback('not-linked'); " +
                        "} " +
                        "var fsState = getMetaValue('fs-state-log'); " +
                        "if(fsState){ " +
                            "window.STATEOUT.callback(fsState); " +
                        "} " +
                    "} catch(error){} } ) ()")

            // Only the first page finish after onFinishLoading hides the loading holder here.
            if (pendingPageLoad) {
                pendingPageLoad = false
                showGeneralError()
            }

            // Menu refresh, visibility notice and the onPageLoaded hook run only while an activity
            // is present.
            if (activity != null) {
                activity?.invalidateOptionsMenu()
                notifyActivityFragmentVisible()

                onPageLoaded(view)
            }
        }

        /**
         * Each navigation clears the error flag, reports the new URL and shows the loading holder.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            hasError = false
            onUrlChanged(url)
            super.onPageStarted(view, url, favicon)
            onFragmentBack()
        }

        @TargetApi(23)
        override fun onReceivedError(view: WebView, errorCode:
        Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // Makes the next back press use WebView history instead of the page script.
            hasError = true
        }

        /**
         * Unless interceptUrl takes the URL, it is reloaded with appendXParams applied but without
         * customHeaders, and returning true stops the WebView loading the bare URL. If an
         * exception is thrown, false lets the WebView load the URL itself.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            if (isLoggingEnabled) Logger.debug("${this@WebFragment.logTag4}", "DA is inspecting professional Url, inside shouldOverrideUrlLoading: $url")
            try {
                if (!interceptUrl(view, url)) {
                    webView?.loadUrl(appendXParams(url))
                }
            } catch (ex: Exception) {
                return false
            }

            return true
        }
    }

    /**
     * Finishes the activity with a result when a HTMLOUT task completes, provided the fragment is
     * still attached; errors are logged.
     */
    private val workerTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            try {
                if (!isAttachedAndAlive()) return
                finishWithResult()
            } catch (e: Exception) {
                Logger.error(logTag4, e)
            }
        }
        override fun onPostExecute() {}
    }

    /**
     * Result code 5006 is sent with the last tab position so the caller can restore its tab.
     */
    private fun finishWithResult() {
        val result = Intent().putExtra("others_last_tab_position_key", getLastTabPosition())
        activity?.setResult(5006, result)
        activity?.finish()
    }

    fun getWorkerTask() : WorkerTask.TaskCallbacks {
        return workerTask
    }

    /**
     * Called from page script when fs-linked is 'FALSE'; the argument is ignored and the task ends
     * the activity through workerTask.
     */
    protected inner class HtmlOutBridge {
        @JavascriptInterface
        fun callback(result: String) {
            VoidParamsTask(getWorkerTask(), null).execute()
        }
    }

    protected inner class StateOutBridge {
        @JavascriptInterface
        fun callback(result: String) {
        }
    }

    /**
     * Receives the page's fs-back-url value and processes it in a LoadUrlTask.
     */
    protected inner class BackCallbackBridge {
        @JavascriptInterface
        fun callback(result: String) {
            backCallback = LoadUrlTask(result)
            VoidParamsTask(backCallback, null).execute()
        }
    }

    /**
     * A non-empty URL is loaded without extra parameters or headers; an empty one pops the back
     * stack when opened from a modal, and otherwise hides the loading state.
     */
    private inner class LoadUrlTask(private val url: String) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            try {
                if (!isAttachedAndAlive()) return

                if (!TextUtils.isEmpty(url)) {
                    webView?.loadUrl(url)
                } else if (isFromModal) {
                    parentFragmentManager.popBackStack()
                } else {
                   hideLoading()
                }
            } catch (e: Exception) {
                Logger.error(logTag4, e)
            }
        }
        override fun onPostExecute() {}
    }

}

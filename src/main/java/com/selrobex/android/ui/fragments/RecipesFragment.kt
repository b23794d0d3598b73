/*
 * Hosts the recipe web site in a WebView. onActivityCreated configures the WebView (JavaScript on,
 * no saved passwords or form data, no zoom), installs RecipeWebViewClient and loads initialUrl:
 * the last started URL kept in webUrl, or else fullPath decorated by buildUrl. The client
 * intercepts navigations. Search URLs are reported to analytics, recipe-detail URLs become an
 * intent carrying the parsed recipe id, and other URLs are reloaded through buildUrl without style
 * parameters. Back presses walk the WebView history before the host handles them.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrobex.android.AppSettings
import com.selrobex.android.CounterApplication
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.AccountManager
import com.selrobex.android.domain.MealType
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils

class RecipesFragment : AbstractFragment(ScreenInfo.recipeDetailsHostScreen) {
    private var webUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null == savedInstanceState) {
            // No point to set the page value if it is recreated.
            setPageTag("recipes_index")
        }
    }

    override fun hasOptionsMenu() = true

    /**
     * Appends query parameters to originUrl. The delimiter depends on whether a query already
     * exists: "host/r?x=1" gets "&", while "host/r" gets "?".
     */
    private fun buildUrl(originUrl: String, isXStyle: Boolean): String {
        val context = requireContext()
        val buf = StringBuffer(originUrl)
        val index = buf.indexOf("?")
        val delim = if (index != -1) "&" else "?"
        buf.append(delim)
        if (isXStyle) {
            buf.append("xstyle=")
                    .append(AppSettings.serverSettings(context).styleName())

            // Any existing "&xwidth=" through the end of the buffer is replaced with a fresh
            // value; when absent, the replace range is empty at the end, so it simply appends.
            val xwidthStart = buf.indexOf("&xwidth=")
            val docLength = buf.length
            buf.replace(
                if (xwidthStart == -1) docLength else xwidthStart,
                docLength,
                "&xwidth=" + ViewUtils.getAttrValue(context, R.attr.edgeSpace)
            )
        }

        val settings = AppSettings
        // Locale parameters are added unless both settings checks are true. Without xstyle,
        // "dummy=true" sits right after the delimiter, e.g.
        // "host/r?dummy=true&lang=..&market=..&localized=true".
        if (!settings.isNonDefaultServer(context) || !settings.isDefaultRecipeServer(context)) {
            buf.append(if (isXStyle) "&" else "").append("dummy=true")
            buf.append("&lang=")
                    .append(settings.languageCode(context))
            buf.append("&market=")
                    .append(settings.marketCode(context))
            buf.append("&localized=true")
        }
        return buf.toString()
    }

    /**
     * Builds the full recipe url from the path argument.
     */
    private val fullPath: String
        get() {
            var path = ""
            val argument = arguments
            if (argument != null) {
                path = argument.getString("path", "")
            }
            // A missing or empty path argument falls back to the recipe search URL.
            if (TextUtils.isEmpty(path)) {
                path = getString(R.string.web_recipe_search_url)
            }
            val fullPath = StringBuilder()
            val settings = AppSettings
            // recipe_server_base_path is chosen only when both the non-default server and the
            // default recipe server settings are on; every other case uses
            // non_default_recipe_server_base_path.
            val serverPathResId: Int =
                    if (settings.isNonDefaultServer(requireContext())) {
                        if (settings.isDefaultRecipeServer(requireContext())) {
                            R.string.recipe_server_base_path
                        } else {
                            R.string.non_default_recipe_server_base_path
                        }
                    } else {
                        R.string.non_default_recipe_server_base_path
                    }
            fullPath.append(getString(serverPathResId))
                    .append(path)
            return fullPath.toString()
        }

    private val initialUrl: String
        get() = if (webUrl == null) buildUrl(fullPath, true) else webUrl!!

    override fun onBackPressed(): Boolean {
        val view = view!!
        val webView = view.findViewById<WebView>(ViewIds.recipe_webview)
        // Returning true marks the press as consumed by WebView history; false lets the caller
        // handle it.
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    override fun getActionBarSubTitle(): String {
        val view = view!!
        val webView = view.findViewById<WebView>(ViewIds.recipe_webview)
        val result = webView.title
        return if (TextUtils.isEmpty(result)) getString(R.string.recipes_recipes) else result
    }

    inner private class RecipeWebViewClient : WebViewClient() {
        override fun onPageFinished(
            view: WebView,
            url: String
        ) {
            super.onPageFinished(view, url)
            if (!j2()) {
                return
            }
            hideProgress()
            refreshOptions()
            // Each finished page logs its title as a page parameter under the TAG key.
            logPageParam(TAG, view.title)
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            // Recorded before the page loads, so initialUrl can resume here.
            webUrl = url
            super.onPageStarted(view, url, favicon)
            onLoadStarted()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            try {
                // Decoding first lets percent-encoded links still match the plain prefixes.
                val strUrl = Uri.decode(url)
                if (strUrl.contains(SEARCH_PREFIX)) {
                    // Everything after the prefix is taken as the term, e.g.
                    // "...pa=rs&recipe=soup" gives "soup", including any later parameters.
                    val searchTerm = strUrl.substring(
                        strUrl.indexOf(
                            SEARCH_PREFIX
                        ) + SEARCH_PREFIX.length
                    )
                    Analytics.instance.get(requireContext())
                            .trackEvent(
                                "recipe",
                                "search-term",
                                searchTerm,
                                1
                            )
                }
                // Only recipe-detail links leave the WebView; every other link, including search
                // links, is reloaded below.
                if (strUrl.contains(RECIPE_DETAILS_PREFIX)) {
                    // The id is the rest of the URL, e.g. "pa=recd&recipeid=123" gives 123.
                    // Trailing text makes toLong throw, which the catch turns into a false return.
                    val recipeId = strUrl.substring(
                        strUrl.indexOf(
                            RECIPE_DETAILS_PREFIX
                        ) + RECIPE_DETAILS_PREFIX.length
                    )
                    // The details screen always opens with meal type Breakfast and the
                    // global-recipes source.
                    val intent = Intent()
                            .putExtra("foods_recipe_id", recipeId.toLong())
                            .putExtra(
                                "foods_meal_type",
                                MealType.Breakfast
                            )
                            .putExtra(
                                "came_from",
                                RecipeDetailsHostFragment.RecipeDetailsSource.GLOBAL_RECIPES
                            )
                            .putExtra("should_track_event_from_global_recipes", true)
                    openIntent(intent)
                } else {
                    val wv = view!!.findViewById<WebView>(ViewIds.recipe_webview)
                    // The URL is reloaded with locale parameters but without xstyle/xwidth.
                    wv.loadUrl(buildUrl(strUrl, false))
                }
            } catch (e: Exception) {
                // On any failure, returning false lets the WebView load the original URL itself.
                if (CounterApplication.isDebugEnabled()) {
                    DebugLog.error(LOG_TAG, "Error in web client url overriding: ", e)
                }
                return false
            }
            return true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val context = activity as Context
        // A logged-out user gets the login screen, but the WebView setup below still runs.
        if (!AccountManager.instance.get(context).isLoggedIn) {
            openLoginScreen(null)
        }
        val view = view!!
        val webView = view.findViewById<WebView>(ViewIds.recipe_webview)
        webView.requestFocus()
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        val webSettings = webView.settings
        webSettings.setSavePassword(false)
        webSettings.setSaveFormData(false)
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)

        webView.webViewClient = RecipeWebViewClient()
        // The page load starts before super.onActivityCreated runs.
        webView.loadUrl(initialUrl)
        super.onActivityCreated(savedInstanceState)
    }

    override fun getDisplayMode(): ScreenType {
        return ScreenType.New
    }

    companion object {
        private const val TAG = "RecipesFragment"
        private const val SEARCH_PREFIX = "pa=rs&recipe="
        private const val RECIPE_DETAILS_PREFIX = "pa=recd&recipeid="
        private const val LOG_TAG = "RecipesFragment"
    }
}

/*
 * Configures the shared WebFragment base for the professionals page: recipe server base path,
 * fixed "en" language and "US" market, and a start path that is startPathOverride when set and
 * otherwise DEFAULT_PATH expanded by toFullPath. A stored fs-code is sent once as a custom header
 * and then cleared. The subtitle comes from the loaded page title. Users who are not logged in are
 * sent to the login screen before the base class finishes its activity setup.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.data.LoginChecker
import com.selrobex.android.ui.ScreenInfo

class ProfessionalFragment : WebFragment(ScreenInfo.rdiSplashScreen) {


    override fun addCustomHeaders(customHeaders: MutableMap<String, String>) {
        val context = activity?.applicationContext as Context
        val settings = AppSettings
        val fsCode = settings.fsCode(context)
        // The header is sent only for a non-empty code, and the stored code is blanked right
        // after, so it goes out on a single request.
        if (fsCode != null && !TextUtils.isEmpty(fsCode)) {
            customHeaders["fs-code"] = fsCode
            settings.setFsCode(context, "")
        }
    }

    override fun getServerPathResId(context: Context?): Int {
        return R.string.recipe_server_base_path
    }

    override fun getDefaultMenuId(): Int {
        return -1
    }

    override fun getLanguage(ctx: Context): String {
        return "en"
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun getMarket(ctx: Context): String {
        return "US"
    }

    override fun getStartPath(): String {
        // An override wins; otherwise DEFAULT_PATH is turned into a full URL by toFullPath.
        return startPathOverride ?: toFullPath(DEFAULT_PATH)
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun getActionBarSubTitle(): String {
        // Before the view or WebView exists, the base class subtitle is used.
        val view = view ?: return super.getActionBarSubTitle()
        val webView: WebView = view.findViewById(ViewIds.webview)
                ?: return super.getActionBarSubTitle()
        val result = webView.title
        // An untitled page, such as one still loading, falls back to the my_professionals string.
        return if (TextUtils.isEmpty(result)) getString(R.string.my_professionals) else result
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val context = activity as Context
        // The login screen opens first, but base setup in super.onActivityCreated still runs
        // afterwards.
        if (!LoginChecker.isLoggedIn(context)) {
            openLoginScreen(null)
        }
        super.onActivityCreated(savedInstanceState)
    }

    companion object {
        private const val TAG = "ProfessionalFragment"
        private const val SCREEN_NAME = "ProfessionalFragment"
        private const val DEFAULT_PATH = "Default.aspx?pa=mempro"
    }
}

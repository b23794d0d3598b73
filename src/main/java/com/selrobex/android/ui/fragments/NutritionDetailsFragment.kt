/*
 * Loads a server-rendered nutrition summary for one recipe into a WebView. onCreate reads the
 * recipe, an optional portion and a portion amount from the arguments, and navigates back when no
 * recipe was passed. loadContent then builds a query URL from the server path, recipe id, language
 * and market codes, plus the portion id and amount when a portion is set. The amount is resolved
 * lazily and cached through currentPortionAmount. Links tapped inside the page are handed to an
 * external ACTION_VIEW activity instead of loading in the WebView.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.Recipe
import com.selrobex.android.domain.RecipePortion
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.util.DebugLog

/**
 * Shows recipe's nutrition details.
 */
class NutritionDetailsFragment : AbstractFragment(ScreenInfo.predictedGoalDateScreen) {

    // Double.MIN_VALUE marks an amount that has not been resolved yet.
    private var portionAmount = Double.MIN_VALUE

    private val currentPortionAmount: Double
        get() {
            // The amount is resolved only once; later reads return the cached value until onCreate
            // resets it from the arguments.
            if (portionAmount == Double.MIN_VALUE) {
                if (recipePortion == null) {
                    // Side effect: when no portion was passed, the recipe's default portion is
                    // stored in recipePortion, so later checks of recipePortion see it.
                    recipePortion = recipe?.defaultPortion()
                }
                // Example: a portion with amount 2.5 gives 2.5; with no portion and no recipe the
                // fallback is 1.0.
                portionAmount = recipePortion?.amount() ?: 1.0
            }
            return portionAmount
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            this.recipe = it.getParcelable("parcelable_recipe")
            this.recipePortion =
                    it.getSerializable("current_portion") as RecipePortion?
            // A missing key keeps the sentinel, so the amount is resolved on first read.
            this.portionAmount = it.getDouble("foods_portion_amount", Double.MIN_VALUE)
        }
        val currentRecipe = this.recipe
        // Without a recipe nothing can be shown, so the screen leaves right away.
        if (currentRecipe == null) {
            try {
                navigateBack()
            } catch (e: Exception) {
                // If navigating back throws, the error is logged only while the fragment is still
                // active, and onCreate stops here.
                if (this.isFragmentActive) {
                    DebugLog.log(TAG, "DA inside exception where the recipe == null changes")
                }
                return
            }
        } else if (savedInstanceState == null) {
            // Logged only on first creation, so recreating from saved state does not log the
            // nutrition facts a second time.
            logPageParam(KEY_NUTRITION_FACTS, currentRecipe.nutritionFacts())
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id MENU_BACK_ID is what onOptionsItemSelected matches to navigate back.
        val back = menu.add(0, MENU_BACK_ID, 0, getString(R.string.shared_back))
        back.setIcon(this.resources.getDrawable(android.R.drawable.ic_menu_revert))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun hasOptionsMenu(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == MENU_BACK_ID) {
            this.navigateBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun getActionBarSubTitle(): String {
        // A missing arguments bundle or key yields an empty subtitle, never null.
        return arguments?.getString("others_action_bar_sub_title", "")
                .orEmpty()
    }

    override fun getActionBarTitle(): String {
        return arguments?.getString("others_action_bar_title", "")
                .orEmpty()
    }

    override fun loadContent() {
        super.loadContent()
        val recipe = this.recipe
        if (recipe != null) {
            // Without a view there is no WebView, so nothing is loaded.
            val view = view ?: return
            val webView = view.findViewById<WebView>(ViewIds.details_webview)
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    hideProgress()
                    showMessage(R.string.shared_loading)
                }

                // Page start shows the details message and starts the load indicator, which
                // onPageFinished later hides with hideProgress.
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showMessage(R.string.details_loading)
                    onLoadStarted()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
            }
            // Example result: server path + details path +
            // "?rid=42&summary=true&localized=true&lang=<code>&market=<code>", with
            // "&portionid=7&portionamount=1.5" added when a portion is set.
            val sb = StringBuffer()
            val context = requireContext()
            val server = getString(R.string.server_base_path)
            sb.append(server)
            sb.append(getString(R.string.path_recipe_details))
            sb.append("?rid=")
                    .append(recipe.recipeId())
            sb.append("&summary=true")
            sb.append("&localized=true")
            val settings = AppSettings
            sb.append("&lang=")
                    .append(settings.languageCode(context))
            sb.append("&market=")
                    .append(settings.marketCode(context))
            // Portion parameters are sent only when a portion came from the arguments or was
            // already resolved; otherwise the server gets no portion information.
            if (this.recipePortion != null) {
                sb.append("&portionid=")
                        .append(recipePortion?.portionId())
                sb.append("&portionamount=").append(currentPortionAmount)
            }
            webView.loadUrl(sb.toString())
        }
    }

    private var recipe: Recipe? = null
    private var recipePortion: RecipePortion? = null

    companion object {
        private const val KEY_NUTRITION_FACTS = "nutrition_facts"
        private const val MENU_BACK_ID = 1
        private const val TAG = "NutritionDetailsFragment"
    }
}

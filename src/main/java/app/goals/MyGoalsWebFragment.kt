/*
 * Hosts the goals web page in a screen that stacks a Compose top bar above the base fragment's web
 * content. On save, it first reads a calorie value out of the page by script and stores it for
 * today's date, then asks the page to run its own save. URL interception routes one kind of link
 * to a native calorie target screen for a result, and a successful result flags the view model so
 * the page reloads on the next resume. Report pages close the activity, and the view model keeps
 * the last URL so the page reopens where it was.
 */
package app.goals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.WebFragment
import com.selrobex.android.ui.my_goals.GoalsWebPage

import viewmodels.MyCaloriesAndTargetsWebViewModel

class MyGoalsWebFragment : WebFragment(FragmentInfo.composeTestingPage) {
    companion object {
        /**
         * Runs inside the script callback; a value that does not parse to an int is dropped
         * without storing anything. The stored date is the one passed in, not the date when the
         * callback fires.
         */
        private fun saveCalorieTarget(context: Context?, today: Int, value: String?) {
            val parsed = GoalsWebPage.parseIntValue(value) ?: return
            GoalsWebPage.persistNewRdiDetached(context!!, today, parsed)
        }
    }

    /**
     * The cast holds because getViewModelClass below returns this same type to the base fragment.
     */
    private val goalsViewModel: MyCaloriesAndTargetsWebViewModel
        get() = getViewModel() as MyCaloriesAndTargetsWebViewModel

    // Reads the calorie target from the page, stores it, then runs the page's own save
    private fun onSaveClicked() {
        // Without a web view there is no page to read from or save, so the click does nothing.
        val webView = this.webView ?: return
        activity?.let { UIUtils.hideKeyboard(it.currentFocus) }
        // The context and the day are captured before the asynchronous script call, so the
        // callback stores against the click-time date and does not need the fragment to still be
        // attached.
        val applicationContext = requireContext().applicationContext
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        webView.evaluateJavascript(GoalsWebPage.rdiValueScript()) { saveCalorieTarget(applicationContext, today, it) }
        webView.clearFocus()
        // The page's own saveGoals function is run by loading a javascript: URL into the same web
        // view.
        webView.loadUrl("javascript:saveGoals()")
    }

    override fun isCredentialsCheckEnabled(): Boolean = false

    /**
     * Each navigation is recorded so startUrl can reopen the last page instead of the default one.
     */
    override fun onUrlChanged(url: String?) {
        goalsViewModel.setCurrentUrl(url)
    }

    override fun interceptUrl(webView: WebView, url: String): Boolean {
        return when {
            // Returning true tells the base fragment the URL is handled, so the web view does not
            // load it. The extras tell the target screen where it was opened from, and request
            // code 1031 is matched in handleActivityResult.
            url.contains("cmrdi") -> {
                val intent = Intent()
                    .putExtra("calorie_target_origin", "my_targets")
                    .putExtra("others_requester_fragment_name", MyGoalsWebFragment::class.java.name)
                launchScreenForResult(GlobalNavigatorKey.CalorieTarget, intent, 1031)
                true
            }

            // Reaching a report page ends the whole activity instead of showing that page.
            GoalsWebPage.isRdiReportPage(url) -> {
                activity?.finish()
                true
            }

            else -> super.interceptUrl(webView, url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // If the base fragment builds no view, no wrapper is built either.
        val webViewRoot = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val topBar = ComposeView(context).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                ThemedContent {
                    MyGoalsTopBar(
                        onBackClick = {
                            goBack()
                        },
                        onSaveClick = {
                            onSaveClicked()
                        },
                    )
                }
            }
        }
        root.addView(
            topBar,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        // A height of 0 with weight 1 gives the web content all the height left under the
        // wrap-content top bar.
        root.addView(
            webViewRoot,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f,
            ),
        )
        return root
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        when {
            // -1 is Activity.RESULT_OK, so a cancelled target screen leaves the page alone. The
            // reload waits for onResume through the view model flag.
            requestCode == 1031 && resultCode == -1 -> {
                goalsViewModel.setReloadRequired(true)
                true
            }

            else -> super.handleActivityResult(requestCode, resultCode, data)
        }

    override fun onPause() {
        iterableHelper.hideInAppPopUp()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.updateToolbarVisibility()
        // The flag is set only after the calorie target screen returns OK.
        if (goalsViewModel.isReloadRequired()) {
            reloadStartUrl()
        }
        iterableHelper.triggerLocationPopUp("my_goals_page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets(view)
    }

    /**
     * Today's date int is appended after the base parameters, so every load carries the current
     * day.
     */
    override fun appendXParams(url: String): String =
        GoalsWebPage.appendTodayInt(super.appendXParams(url), GeneralUtilsHolder.generalUtils.getTodayDateInt())

    override fun getViewModelClass(): Class<MyCaloriesAndTargetsWebViewModel> = MyCaloriesAndTargetsWebViewModel::class.java

    override fun addHeaders(headers: MutableMap<String, String>) = Unit

    /**
     * The default goals page is used only when no URL has been recorded yet.
     */
    override val startUrl: String
        get() = goalsViewModel.getCurrentUrl() ?: buildUrl("Default.aspx?pa=memgoals")

    override val logTag4: String = "MyGoalsWebFragment"
}

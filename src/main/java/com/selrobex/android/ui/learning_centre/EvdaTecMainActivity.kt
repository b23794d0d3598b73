/*
 * Hosts the learning centre screen. On creation it asks the view model to load content, and it
 * turns lesson results into app navigation. When a started activity returns result code -2, the
 * deep link string in its extras is matched against known destinations and passed to the learning
 * centre fragment, found by its class-name tag; most destinations then close this activity.
 * Touches outside a focused text field clear its focus and hide the keyboard. Back presses unwind
 * the fragment's child back stack before leaving the screen.
 */
package com.selrobex.android.ui.learning_centre

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.GrayActionBarBackActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import kotlinx.coroutines.launch

class EvdaTecMainActivity : GrayActionBarBackActivity() {

    private val viewModel: LearningCentreMainViewModel by viewModels()

    override fun getThemeResId(): Int = StyleRes.evdaTecTheme

    override fun getContentLayoutId(): Int = LayoutIds.evdaTecActivity

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Cancel

    override fun shouldShowOutageToolbarStyle(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initContent()
    }

    /**
     * Acts only on ACTION_DOWN while an EditText has focus; super is always called afterwards, so
     * the touch still reaches its target after the keyboard is hidden.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                hideKeyboardOnOutsideTouch(event, v)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun hideKeyboardOnOutsideTouch(event: MotionEvent, v: View) {
        val outRect = Rect()
        v.getGlobalVisibleRect(outRect)
        // The touch's raw coordinates are checked against the focused view's visible rectangle, so
        // a tap inside the field, for example at its centre, leaves focus and keyboard as they
        // are.
        if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            v.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Result code -2 carries the deep link destination chosen in a lesson
            -2 -> {
                // orEmpty turns missing data or a missing extra into an empty string, which
                // matches no branch in handleDeepLink, so nothing happens.
                val deepLinkDestination = data?.extras?.getString("deep_link_destination").orEmpty()
                handleDeepLink(deepLinkDestination)
            }
        }
    }

    private fun handleDeepLink(deepLinkDestination: String) {
        // If no fragment carries this tag, every navigation call below is skipped by the safe
        // call, but branches that call finish still close the activity.
        val learningCentreFragment =
            supportFragmentManager.findFragmentByTag(LearningCentreMainFragment::class.simpleName) as? LearningCentreMainFragment

        // A destination string that matches no branch is ignored and leaves the activity open.
        when (deepLinkDestination) {
            "solriLor" -> {
                // Tracking is launched on lifecycleScope, and navigation and finish run straight
                // away without waiting for it.
                lifecycleScope.launch {
                    val tracker = avoHelper.saveData()
                    tracker.trackPageViewWeighIn("learning_centre")
                }
                OriginStore.setOrigin("learning_centre")
                learningCentreFragment?.goToWeightTracker(
                    intent = Intent().apply { putExtra("should_launch_weigh_in", true) }
                )
                finish()
            }

            "diary" -> {
                OriginStore.setOrigin("learning_centre")
                learningCentreFragment?.goToFoodJournal(Intent())
                finish()
            }

            "reports" -> {
                // The reports, goals and my-achievements branches never call finish, so this
                // activity stays open beneath the screen they navigate to.
                learningCentreFragment?.goToReports(Intent()) ?: return
            }

            "goals" -> {
                learningCentreFragment?.goToReports(
                    intent = Intent().apply { putExtra("should_load_goals", true) }
                )
                    ?: return
            }

            "my-achievements" -> {
                lifecycleScope.launch {
                    val tracker = avoHelper.saveData()
                    tracker.trackPageViewMyAchievements("learning_centre")
                }
                learningCentreFragment?.goToMyAchievements(
                    intent = Intent().apply { putExtra("go_back_to_diary", true) }
                )
                    ?: return
            }

            "my-weight-page" -> {
                lifecycleScope.launch {
                    val tracker = avoHelper.saveData()
                    tracker.trackPageViewMyWeight("learning_centre")
                }
                learningCentreFragment?.goToWeightTracker(Intent())
                finish()
            }

            "create-journal-entry" -> {
                learningCentreFragment?.goToJournalEntry(Intent())
                finish()
            }

            "camera" -> {
                learningCentreFragment?.goToCameraScanner(
                    intent = Intent().apply {
                        putExtra("page_view_origin", "Learning Centre")
                    }
                )
                finish()
            }

            "barcode-scanner" -> {
                learningCentreFragment?.goToCameraScanner(
                    intent = Intent().apply {
                        putExtra("others_is_barcode_first", true)
                        putExtra("page_view_origin", "Learning Centre")
                    }
                )
                finish()
            }

            "rdi-calculator" -> {
                learningCentreFragment?.goToCalorieTarget(
                    intent = Intent().apply { putExtra("calorie_target_origin", "learning_centre") }
                )
                finish()
            }

            "custom-meals" -> {
                learningCentreFragment?.goToCustomiseMealHeadings(Intent())
                finish()
            }

            "create-meal-plan", "meal-plans" -> {
                learningCentreFragment?.goToMyMealPlans(Intent())
                finish()
            }

            "recipes" -> {
                learningCentreFragment?.goToDefaultScreen(
                    Intent().apply {
                        putExtra("app_indexing_food_tab_index", 1)
                    }
                )
                finish()
            }

            "reminders" -> {
                learningCentreFragment?.goToRemindersCompose(Intent())
                finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val learningCentreFragment =
            supportFragmentManager.findFragmentByTag(LearningCentreMainFragment::class.simpleName) as? LearningCentreMainFragment
        // Counts back stack entries in the child fragment manager of the fragment's current page;
        // a missing fragment or page counts as zero, so the check is false.
        val hasChildFragments =
            (learningCentreFragment?.currentFragment?.childFragmentManager?.backStackEntryCount ?: 0) > 0

        when {
            hasChildFragments -> {
                // Pops one child entry and keeps this activity open, so each back press removes at
                // most one nested page.
                learningCentreFragment?.currentFragment?.childFragmentManager?.popBackStack()
            }

            // When this activity is the root of its task, finishing alone would leave the app, so
            // the bottom navigation screen is started to take its place.
            isTaskRoot -> {
                finish()
                Intent().apply {
                    setClass(applicationContext, BottomNavigationActivity::class.java)
                }.also { startActivity(it) }
            }

            else -> super.onBackPressed()
        }
    }
}

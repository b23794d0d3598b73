/*
 * Hosts two bottom-navigation tabs, My meal plans and Explore meal plans, each shown as a fragment
 * in one shared container. onCreate picks the starting tab from the intent's screen key or the
 * stored last-selected tab, stores it, and sets the bar's selected item, which fires the selection
 * listener that stores the tab again and attaches that tab's fragment. Each setup method records
 * its fragment's tag in a field so the other tab's setup can find and remove it. A tooltip over
 * the Explore tab appears only when storage is available and no meal plan overviews exist, and any
 * touch hides it. Activity results go to the fragment of the stored tab, while a came_from extra
 * of FSMealPlan switches to My meal plans.
 */
package com.selrobex.android.features.feature_meal_plan.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.R.id as ViewIds
import app.binding2.MainScreenBinding
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.runWhenMeasured
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.enums.MealPlansHomeTab
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerIndexFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlansExploreFragment
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import kotlinx.coroutines.launch

class MealPlansHomeActivity : BaseActivity() {

    /**
     * Inflated in onCreate; every access goes through safe calls, so calls made before then do
     * nothing.
     */
    private var binding: MainScreenBinding? = null

    /**
     * Each tag stays empty until its tab's setup method runs in this instance, so an empty tag
     * means that tab has not been set up yet; the setup methods and onNewIntent test for this.
     */
    private var myMealPlansFragmentTag = ""
    private var exploreMealPlansFragmentTag = ""

    /**
     * Position 1, the second menu item, is the one isFirstTabChecked reads; alignTooltipToTab also
     * anchors to child 1 of the menu view.
     */
    private val tabMenuIndex = 1

    private fun resetCameFromSource() {
        // The setup methods hand intent.extras to fragments as arguments, so once this runs, any
        // later read of the extra sees NONE instead of the original source.
        intent.putExtra("came_from", CameFromSource.NONE)
    }

    private fun hideTooltipView() {
        binding?.firstTooltipContainer?.isVisible = false
    }

    /**
     * canShowTooltipSuspend is suspending, so the check runs in a coroutine, and the tooltip is
     * positioned only when it returns true.
     */
    private fun fireExploreMealPlansTooltipIfNeeded() {
        lifecycleScope.launch {
            if (canShowTooltipSuspend()) alignTooltipToTab()
        }
    }

    /**
     * The widget data's RDI falls back to Int.MIN_VALUE when there is none; the result is true
     * when no overviews are built for the enabled meal planner types at that value.
     */
    private suspend fun hasNoMealPlans(): Boolean {
        val rdi = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData
            ?.getRdiInt(this) ?: Int.MIN_VALUE
        val overviews = MealPlanCollections.getInstance().buildOverviews(
            this,
            MealType.enabledMealPlannerTypes(this),
            rdi
        )
        return overviews.isEmpty()
    }

    /**
     * False whenever the binding, the bar or its menu is missing, so on a missing bar the tooltip
     * check in onCreate still runs.
     */
    private fun isFirstTabChecked(): Boolean =
        binding?.bottomNavigationView?.menu?.getItem(tabMenuIndex)?.isChecked ?: false

    private fun hasFileAccess(): Boolean = FileIOSupport.isStorageAvailable(this)

    /**
     * Shows the tooltip container first, then shifts the tooltip bar so its left edge lines up
     * with the centre of the tab icon at menu position 1.
     */
    private fun alignTooltipToTab() {
        try {
            binding?.firstTooltipContainer?.isVisible = true
            val locationTab = IntArray(2)
            val locationSnackbar = IntArray(2)
            val snackBarView = findViewById<View>(IdResources.tooltip_snack_bar)
            val navigation = binding?.bottomNavigationView

            // The first matching icon view in the bar provides the width, so every icon is taken
            // to share it; a missing view gives 0 and the offset then points at the icon's left
            // edge.
            val width = navigation?.findViewById<View>(ViewIds.navigation_bar_item_icon_view)?.width ?: 0
            // This cast throws when the binding is null or child 0 is not a menu view; the catch
            // below swallows it, leaving the container visible but unshifted.
            val menuView = binding?.bottomNavigationView?.getChildAt(0) as BottomNavigationMenuView
            val tabView = menuView.getChildAt(1)
            tabView.findViewById<ImageView>(ViewIds.navigation_bar_item_icon_view)?.getLocationOnScreen(locationTab)
            snackBarView.getLocationOnScreen(locationSnackbar)
            // Offset is the tab icon's left plus half the icon width minus the tooltip's left.
            // For example, a tooltip at x=40, an icon at x=200 and a width of 48 give 200 + 24 -
            // 40 = 184. The tooltip and dim overlay are both shifted by 184.
            val snackbarContainerOffset = (locationTab[0] + width / 2 - locationSnackbar[0]).toFloat()
            // A zero offset leaves the existing translations untouched rather than resetting them.
            if (snackbarContainerOffset != 0f) {
                snackBarView.translationX = snackbarContainerOffset
                binding?.dimOverlay?.translationX = snackbarContainerOffset
            }
        } catch (e: Exception) {
            // Aligning the tooltip is best effort
        }
    }

    private fun setReselectListener() {
        // Reselecting re-runs the tab's setup, which hides and re-shows the existing fragment, but
        // neither stores the tab nor checks the tooltip.
        binding?.bottomNavigationView?.setOnNavigationItemReselectedListener { menuItem ->
            when (menuItem.itemId) {
                ViewIds.my_meal_plans_tab -> {
                    setupMyMealPlansTab()
                    resetCameFromSource()
                }
                ViewIds.explore_meal_plans_tab -> {
                    setupExploreMealPlansTab()
                    resetCameFromSource()
                }
            }
        }
    }

    private fun setBottomNavTabSelectedListener() {
        // The listener returns true at once so the bar checks the item, while storing the tab and
        // attaching the fragment run in a coroutine; only the My meal plans branch re-checks the
        // tooltip, and unknown items return false and stay unselected.
        binding?.bottomNavigationView?.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                ViewIds.my_meal_plans_tab -> {
                    lifecycleScope.launch {
                        WidgetComponentProvider().getUtilityHelper(this@MealPlansHomeActivity).setMealPlansHomeLastSelectedTab(
                            this@MealPlansHomeActivity,
                            MealPlansHomeTab.MyMealPlans
                        )
                        setupMyMealPlansTab()
                        resetCameFromSource()
                        fireExploreMealPlansTooltipIfNeeded()
                    }
                    true
                }
                ViewIds.explore_meal_plans_tab -> {
                    lifecycleScope.launch {
                        WidgetComponentProvider().getUtilityHelper(this@MealPlansHomeActivity).setMealPlansHomeLastSelectedTab(
                            this@MealPlansHomeActivity,
                            MealPlansHomeTab.ExploreMealPlans
                        )
                        setupExploreMealPlansTab()
                        resetCameFromSource()
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * A new fragment is built every time just to get its class name as the tag, and it is used
     * only when no fragment with that tag exists. The first time, it is added with the intent's
     * extras, the My meal plans fragment is removed and the method returns before the page-view
     * event. Otherwise the existing fragment is hidden and then shown in separate transactions,
     * and the event fires for it.
     */
    private fun setupExploreMealPlansTab() {
        val exploreMealPlansFragment = MealPlansHomeTab.ExploreMealPlans.createFragment(this)
        exploreMealPlansFragmentTag = exploreMealPlansFragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val existingExploreMealPlansFragment =
            fragmentManager.findFragmentByTag(exploreMealPlansFragmentTag) as AbstractFragment?
        if (existingExploreMealPlansFragment == null) {
            val transaction = fragmentManager.beginTransaction()
            exploreMealPlansFragment.arguments = intent.extras
            transaction.add(ViewIds.fragmentContainer, exploreMealPlansFragment, exploreMealPlansFragmentTag)
            val dynamicMealPlansFragment = fragmentManager.findFragmentByTag(myMealPlansFragmentTag)
            if (dynamicMealPlansFragment != null) transaction.remove(dynamicMealPlansFragment)
            transaction.commit()
            return
        } else {
            // Hide the existing fragment; it is shown again below
            fragmentManager.beginTransaction().hide(existingExploreMealPlansFragment).commit()
            // A non-empty tag means the My meal plans tab was set up earlier in this instance, so
            // its fragment may still be attached and has to be removed.
            if (myMealPlansFragmentTag.isNotEmpty()) {
                // There is a dynamic fragment(will be removed)
                val transaction = fragmentManager.beginTransaction()
                existingExploreMealPlansFragment.arguments = intent.extras
                val dynamicMealPlansFragment =
                    fragmentManager.findFragmentByTag(myMealPlansFragmentTag)
                if (dynamicMealPlansFragment != null) transaction.remove(dynamicMealPlansFragment)
                transaction.show(existingExploreMealPlansFragment)
                transaction.commit()
            } else {
                fragmentManager.beginTransaction().show(existingExploreMealPlansFragment).commit()
            }
        }

        // Avo analytics event
        lifecycleScope.launch {
            (existingExploreMealPlansFragment as? MealPlansExploreFragment)
                ?.fireExploreMealPlansPageViewAvoEvent()
        }
    }

    /**
     * Mirrors setupExploreMealPlansTab with the roles swapped: it adds or re-shows the My meal
     * plans fragment and removes the Explore one, and the page-view event fires only when the
     * fragment already existed.
     */
    private fun setupMyMealPlansTab() {
        val mealPlansFragment = MealPlansHomeTab.MyMealPlans.createFragment(this)
        myMealPlansFragmentTag = mealPlansFragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val existingMyMealPlanFragment =
            fragmentManager.findFragmentByTag(myMealPlansFragmentTag) as AbstractFragment?
        if (existingMyMealPlanFragment == null) {
            val transaction = fragmentManager.beginTransaction()
            mealPlansFragment.arguments = intent.extras
            transaction.add(ViewIds.fragmentContainer, mealPlansFragment, myMealPlansFragmentTag)
            val exploreMealPlansFragment =
                fragmentManager.findFragmentByTag(exploreMealPlansFragmentTag)
            if (exploreMealPlansFragment != null) transaction.remove(exploreMealPlansFragment)
            transaction.commit()
            return
        } else {
            // Hide the existing fragment; it is shown again below
            fragmentManager.beginTransaction().hide(existingMyMealPlanFragment).commit()
            if (exploreMealPlansFragmentTag.isNotEmpty()) {
                val transaction = fragmentManager.beginTransaction()
                existingMyMealPlanFragment.arguments = intent.extras
                val exploreMealPlansFragment =
                    fragmentManager.findFragmentByTag(exploreMealPlansFragmentTag)
                if (exploreMealPlansFragment != null) transaction.remove(exploreMealPlansFragment)
                transaction.show(existingMyMealPlanFragment)
                transaction.commit()
            } else {
                fragmentManager.beginTransaction().show(existingMyMealPlanFragment).commit()
            }
        }

        // Avo analytics event
        lifecycleScope.launch {
            (existingMyMealPlanFragment as? MealPlannerIndexFragment)
                ?.fireMyMealPlansPageViewAvoEvent()
        }
    }

    /**
     * The storage check comes first, so meal plan overviews are built only when storage is
     * available.
     */
    private suspend fun canShowTooltipSuspend(): Boolean =
        if (hasFileAccess()) hasNoMealPlans() else false

    override fun getThemeResId(): Int = StyleRes.meal_plans_home_theme

    /**
     * Any other result goes to the fragment whose tag matches the stored tab's fragment name; when
     * no such fragment is attached, or it is not an AbstractFragment, the result is dropped.
     */
    override fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // A plan followed on its page comes back marked as from FSMealPlan: My meal plans shows it (see onNewIntent).
        if (data.getSerializableExtra("came_from") == CameFromSource.FSMealPlan) return onNewIntent(data)
        lifecycleScope.launch {
            val fragmentManager = supportFragmentManager

            val mealPlansHomeTab = WidgetComponentProvider().getUtilityHelper(this@MealPlansHomeActivity).getMealPlansHomeLastSelectedTab(this@MealPlansHomeActivity)
            fragmentManager.findFragmentByTag(mealPlansHomeTab.getFragmentName(this@MealPlansHomeActivity))
                ?.takeIf { it is AbstractFragment }?.let { fragment ->
                    (fragment as AbstractFragment).handleActivityResult(requestCode, resultCode, data)
                }
        }
    }

    /**
     * Used to dismiss tooltip on touch all app screen
     * */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each touch launches this cleanup and then hands the event to super unchanged, so touches
        // are never consumed here and still reach the views underneath.
        lifecycleScope.launch {
            supportFragmentManager.fragments.filterIsInstance<MealPlannerIndexFragment>()
                .firstOrNull()?.let {
                    it.dismissTooltips()
                }
            // Also dismiss the tooltip anchored to this activity
            hideTooltipView()

            // Both views are looked up in the whole window by id, so this does nothing on screens
            // where they are absent.
            findViewById<View>(ViewIds.dismissible_tooltip)?.visibility = View.GONE
            findViewById<View>(ViewIds.dismissible_tooltip_overlay)?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(ev)
    }

    private companion object {
        /**
         * Sets the bar's bottom margin to the system bars' bottom inset, for example a 48 px
         * navigation bar gives bottomMargin 48, and returns the insets unconsumed so other views
         * still receive them.
         */
        private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).run {
                v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = bottom
                }
                return insets
            }
        }

        /**
         * Same as applyWindowInsets, but for the left and right insets; a 32 px cutout on the left
         * gives leftMargin 32 and rightMargin 0.
         */
        private fun applyHorizontalInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).run {
                v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = left
                    rightMargin = right
                }
                return insets
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Equality limits this to API 29 only; on other levels the decor's fitting is not changed
        // here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(
                window,
                true
            )
        }

        // The binding must be set before the listeners below are attached, because each of them
        // reaches the bar through it.
        binding = MainScreenBinding.inflate(layoutInflater).also { setContentView(it?.root) }
        setBottomNavTabSelectedListener()
        setReselectListener()
        lifecycleScope.launch {
            // The route that opened this screen picks its tab; without one the last chosen tab shows.
            val mealPlansHomeTab = when (intent.getIntExtra("intent_screen_key", Int.MIN_VALUE)) {
                GlobalNavigatorKey.MealPlannerIndex.customOrdinal() -> MealPlansHomeTab.MyMealPlans
                GlobalNavigatorKey.MealPlansExplore.customOrdinal() -> MealPlansHomeTab.ExploreMealPlans
                else -> WidgetComponentProvider().getUtilityHelper(this@MealPlansHomeActivity).getMealPlansHomeLastSelectedTab(applicationContext)
            }
            // Kept as the last chosen tab: the results of the screens it opens go to the fragment of that tab, and
            // reselecting the bar's first item (a route to My meal plans) doesn't keep it.
            WidgetComponentProvider().getUtilityHelper(this@MealPlansHomeActivity).setMealPlansHomeLastSelectedTab(this@MealPlansHomeActivity, mealPlansHomeTab)
            // Setting the selected item fires the selection listener, or the reselection listener
            // when that item is already checked, and this is what attaches the first fragment.
            binding?.bottomNavigationView?.selectedItemId = mealPlansHomeTab.fetchTabItemId()

            // Correct visibility
            binding?.bottomNavigationView?.setVisibleOrGone(hasFileAccess())

            // Preconditions for showing tooltips
            binding?.bottomNavigationView?.runWhenMeasured {
                // Waiting for measurement gives the bar's views their sizes and positions before
                // alignTooltipToTab reads them.
                if (!isFirstTabChecked()) {
                    fireExploreMealPlansTooltipIfNeeded()
                }
            }
        }

        // Apply the bottom window inset as margin of the bottom navigation
        binding?.bottomNavigationView?.let {
            // These listeners run on every inset dispatch, so the margins follow later inset
            // changes too.
            ViewCompat.setOnApplyWindowInsetsListener(it, ::applyWindowInsets)
        }

        // Apply the horizontal window insets as margins of the tooltip container
        binding?.firstTooltipContainer?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, ::applyHorizontalInsets)
        }

    }

    /** The tabs add the routed screen (see onCreate): the route adds no second copy over it. */
    override suspend fun setupScreen(savedInstanceState: Bundle?) = Unit

    /**
     * Also called directly from onFragmentActivityResult with a result intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (intent.getSerializableExtra("came_from") as? CameFromSource)?.let {
            when (it) {
                CameFromSource.FSMealPlan -> {
                    // Read before the tab switch, so it tells whether a My meal plans fragment
                    // existed beforehand; only then is injectActivity called, and a fragment that
                    // is not a MealPlanActivityComponent is skipped.
                    val isAvailable = myMealPlansFragmentTag.isNotEmpty()
                    binding?.bottomNavigationView?.selectedItemId = MealPlansHomeTab.MyMealPlans.fetchTabItemId()
                    if (isAvailable) {
                        (supportFragmentManager.findFragmentByTag(myMealPlansFragmentTag) as? MealPlanActivityComponent)
                            ?.injectActivity()
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Only FSMealPlan triggers behaviour in this class and NONE is written by resetCameFromSource;
     * the analytics strings need not be unique, since both premium home sources report
     * premium_home.
     */
    enum class CameFromSource : ICameFromSource {
        NONE {
            override val analyticsString get() = "none"
        },
        FSMealPlan {
            override val analyticsString get() = "not_implemented"
        },
        DiaryQuickButtonsMyMealPlan {
            override val analyticsString get() = "diary"
        },
        PremiumHomeDietitianMealPlan {
            override val analyticsString get() = "premium_home"
        },
        PremiumHomeCreateYourOwnMealPlan {
            override val analyticsString get() = "premium_home"
        }
    }
}

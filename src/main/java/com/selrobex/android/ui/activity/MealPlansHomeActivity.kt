/*
 * Hosts a two-tab screen whose bottom navigation swaps a "my meal plans" fragment and an "explore"
 * fragment in one container, and can show a tooltip pointing at the explore tab. onCreate
 * registers the tab listeners first and then, in a coroutine, restores the saved tab, so the
 * restored selection goes through the same listeners that save the tab and show fragments. The two
 * tag fields are shared state: each show method stores its own tag and removes the fragment under
 * the other tag. Any touch hides the tooltip and hints, and activity results go to the fragment
 * named by the saved navigator state.
 */
package com.selrobex.android.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_entity.domain.MealPlanCatalog
import com.selrobex.android.cores.core_entity.domain.MealPlanIndexRepository
import com.selrobex.android.cores.core_entity.domain.MealPlanSettingsRepository
import com.selrobex.android.cores.core_entity.domain.UserMealPlanSettings
import com.selrobex.android.shared.features.api.MealPlansViewHelper
import com.selrobex.android.shared.features.factory.MealPlansNavigatorBuilder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.layout as ToolbarIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.fragments.MealPlannerIndexFragment
import com.selrobex.android.ui.fragments.PremiumHomeFragment
import com.selrobex.android.user.CurrentUser
import com.selrobex.android.util.MealPlansAccess
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

class MealPlansHomeActivity : BaseActivity() {
    /**
     * Empty until the matching show method first runs, so an empty tag means that tab's fragment
     * was never shown by this instance; onNewIntent and the show methods test for this.
     */
    private var myMealPlansFragmentTag: String = ""
    private var exploreMealPlansFragmentTag: String = ""
    /**
     * Menu position of the explore item; positionExploreTooltip also reads child 1 of the menu
     * view, so both assume explore is the second item.
     */
    private val exploreTabIndex = 1

    /**
     * Compared against the serializable "came_from" extra in onNewIntent.
     */
    enum class Origin { FSMealPlan }

    override fun getTopLayoutId(): Int = ToolbarIds.meal_plans_home_toolbar
    override fun getLayoutId(): Int = LayoutIds.activity_meal_plans_home

    /**
     * Hiding runs in a launched coroutine, so it may finish after this method returns; the event
     * itself is always passed on to super unchanged, so a dismissing touch still reaches its
     * target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        lifecycleScope.launch {
            val mealPlannerIndexFragment =
                supportFragmentManager.fragments.firstOrNull { it is MealPlannerIndexFragment } as? MealPlannerIndexFragment
            mealPlannerIndexFragment?.dismissTooltip()

            hideExploreTooltipLayout()
            findViewById<View>(ViewIds.touch_dismissible_hint)?.visibility = View.GONE
            findViewById<View>(ViewIds.touch_dismissible_hint_overlay)?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the coroutine sets selectedItemId, so restoring the saved tab goes
        // through these listeners; if the saved item is already selected, the reselect listener is
        // the one that shows its fragment.
        setBottomNavTabSelectedListener()
        setBottomNavReselectedListener()
        lifecycleScope.launch {
            val bottomNavigationView = findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)
            val nav = MealPlansNavigatorBuilder().build(this@MealPlansHomeActivity)
            val state = nav.loadState(applicationContext)
            bottomNavigationView.selectedItemId = state.selectedItemId


            findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)?.let {
                MealPlansViewHelper.applyAccessState(it, hasMealPlansAccess())
            }

            findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)?.let {
                // The tooltip points at the explore tab, so it is skipped when that tab is already
                // the checked one.
                MealPlansViewHelper.doOnReady(it) {
                    if (!isExploreTabChecked()) {
                        fireExploreMealPlansTooltipIfNeeded()
                    }
                }
            }
        }
    }

    private fun setBottomNavTabSelectedListener() {
        val bottomNav = findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation) ?: return

        bottomNav.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Returns true at once, so the item shows as selected before the coroutine has
                // saved the tab and swapped the fragment; only this tab can trigger the tooltip.
                ViewIds.my_meal_plans_tab -> {
                    lifecycleScope.launch {
                        val nav = MealPlansNavigatorBuilder().build(this@MealPlansHomeActivity)
                        nav.saveSelectedTab(this@MealPlansHomeActivity, MealPlansTab.MyMealPlans)
                        showMyMealPlansFragment()
                        fireExploreMealPlansTooltipIfNeeded()
                    }
                    true
                }

                ViewIds.explore_meal_plans_tab -> {
                    lifecycleScope.launch {
                        val nav = MealPlansNavigatorBuilder().build(this@MealPlansHomeActivity)
                        nav.saveSelectedTab(this@MealPlansHomeActivity, MealPlansTab.ExploreMealPlans)
                        showExploreMealPlansFragment()
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Assumes the bottom navigation exists and has an item at exploreTabIndex.
     */
    private fun isExploreTabChecked(): Boolean {
        val bottomNav = findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)
        val exploreItem = bottomNav.menu.getItem(exploreTabIndex)
        return exploreItem.isChecked
    }

    private fun hasMealPlansAccess(): Boolean = MealPlansAccess.isGranted(this)

    /**
     * Loads the current user's settings, falls back to the default index when settings are null,
     * then asks the catalog for plans from all stored indices limited to those; an empty result
     * means no plans.
     */
    private suspend fun hasNoMealPlans(): Boolean {
        val context = this
        val settings = MealPlanSettingsRepository.forUser(CurrentUser.get()).getSettings()
        val indicesToLoad = settings?.loadMealPlanIndex(context) ?: UserMealPlanSettings.defaultIndex()
        val plans = MealPlanCatalog.getInstance().getMealPlans(context, MealPlanIndexRepository.loadAll(context), indicesToLoad)
        return plans.isEmpty()
    }

    private fun hideExploreTooltipLayout() {
        findViewById<RelativeLayout>(ViewIds.explore_meal_plans_tooltip)?.visibility = View.GONE
    }

    /**
     * Access is checked first, so users without access never trigger the repository and catalog
     * loads.
     */
    private suspend fun shouldShowExploreMealPlansTooltip(): Boolean {
        if (!hasMealPlansAccess()) return false
        return hasNoMealPlans()
    }

    private fun fireExploreMealPlansTooltipIfNeeded() {
        lifecycleScope.launch {
            if (shouldShowExploreMealPlansTooltip()) {
                positionExploreTooltip()
            }
        }
    }

    // Shows the explore tooltip and lines its arrow up with the explore tab icon.
    private fun positionExploreTooltip() {
        // Any exception stops positioning silently; if it happens after the layout was made
        // visible, the tooltip stays shown with its arrow unmoved.
        try {
            val layout = findViewById<RelativeLayout>(ViewIds.explore_meal_plans_tooltip)
            layout.visibility = View.VISIBLE

            val bottomNav = findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)
            // The first icon found in the navigation view gives the item width used for centering.
            val menuIcon = bottomNav.findViewById<View>(ViewIds.icon)
            val navItemWidth = menuIcon.width

            // The menu view's second child, the explore item, is the tab the arrow must point at.
            val bottomNavBarLastChild = (bottomNav.getChildAt(0) as BottomNavigationMenuView).getChildAt(1)
            val bottomNavIcon = bottomNavBarLastChild.findViewById<ImageView>(ViewIds.icon)

            val startLoc = intArrayOf(0, 0)
            val endLoc = intArrayOf(0, 0)
            bottomNavIcon.getLocationOnScreen(startLoc)
            
            val triView = findViewById<View>(ViewIds.explore_meal_plans_tooltip_arrow)
            triView.getLocationOnScreen(endLoc)

            @Suppress("MagicNumber")
            val xTranslation = (startLoc[0] - endLoc[0] + navItemWidth / 2).toFloat()
            if (xTranslation != 0f) {
                triView?.translationX = xTranslation
                // The border gets the same shift so it stays aligned with the arrow.
                findViewById<View>(ViewIds.explore_meal_plans_tooltip_arrow_border)?.translationX = xTranslation
            }
        } catch (_: Exception) { }
    }

    /**
     * Reselecting re-runs the show method, which re-attaches the tab's existing fragment.
     */
    private fun setBottomNavReselectedListener() {
        val bottomNavigationView = findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation)
        bottomNavigationView.setOnNavigationItemReselectedListener { menuItem ->
            when (menuItem.itemId) {
                ViewIds.my_meal_plans_tab -> showMyMealPlansFragment()
                ViewIds.explore_meal_plans_tab -> showExploreMealPlansFragment()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the FSMealPlan origin is handled; any other or missing extra does nothing.
        when (intent?.getSerializableExtra("came_from")) {
            Origin.FSMealPlan -> {
                // Read before changing the selection, because the selection change can run
                // showMyMealPlansFragment, which sets this tag and would make the check always
                // true.
                val hadMyMealPlansFragment = myMealPlansFragmentTag.isNotEmpty()
                findViewById<BottomNavigationView>(ViewIds.meal_plans_home_bottom_navigation).selectedItemId = MealPlansTab.MyMealPlans.menuItemId()
                if (hadMyMealPlansFragment) {
                    
                    // Only a fragment that already existed is refreshed, through the Refreshable
                    // cast; anything else is ignored.
                    val fragment = supportFragmentManager.findFragmentByTag(myMealPlansFragmentTag)
                    (fragment as? Refreshable)?.refresh()
                }
            }

            else -> Unit
        }
    }

    /**
     * A new fragment is created on every call just to derive the tag from its class name; it is
     * added only when no fragment with that tag exists, otherwise the existing one is reused. The
     * cast requires any fragment under that tag to be a PremiumHomeFragment.
     */
    private fun showExploreMealPlansFragment() {
        val tab = MealPlansTab.ExploreMealPlans
        val newFragment = tab.createFragment(this)
        exploreMealPlansFragmentTag = newFragment.javaClass.name
        val manager = supportFragmentManager
        var fragment = manager.findFragmentByTag(exploreMealPlansFragmentTag) as PremiumHomeFragment?
        
        
        if (fragment == null) {
            val ft = manager.beginTransaction()
            ft.add(ViewIds.meal_plans_home_fragment_container, newFragment, exploreMealPlansFragmentTag)
            // Removing the other tab's fragment in the same transaction leaves only one fragment
            // in the container.
            manager.findFragmentByTag(myMealPlansFragmentTag)?.let { oldFragment ->
                ft.remove(oldFragment)
            }
            ft.commit()
        } else {
            manager.beginTransaction()
                .attach(fragment)
                .commit()

            // An empty other tag means that fragment was never added, so attaching alone is
            // enough.
            if (myMealPlansFragmentTag.isNotEmpty()) {
                manager.beginTransaction()
                    .apply {
                        manager.findFragmentByTag(myMealPlansFragmentTag)?.let {
                            remove(it)
                        }
                    }
                    .attach(fragment)
                    .commit()
            }
        }
    }

    /**
     * Mirror of showExploreMealPlansFragment with the tab roles swapped; it keeps the same tag and
     * removal rules.
     */
    private fun showMyMealPlansFragment() {
        val tab = MealPlansTab.MyMealPlans
        val newFragment = tab.createFragment(this)
        myMealPlansFragmentTag = newFragment.javaClass.name
        val manager = supportFragmentManager
        var fragment = manager.findFragmentByTag(myMealPlansFragmentTag) as PremiumHomeFragment?
        
        
        if (fragment == null) {
            val ft = manager.beginTransaction()
            ft.add(ViewIds.meal_plans_home_fragment_container, newFragment, myMealPlansFragmentTag)
            manager.findFragmentByTag(exploreMealPlansFragmentTag)?.let { oldFragment ->
                ft.remove(oldFragment)
            }
            ft.commit()
        } else {
            manager.beginTransaction()
                .attach(fragment)
                .commit()

            if (exploreMealPlansFragmentTag.isNotEmpty()) {
                manager.beginTransaction()
                    .apply {
                        manager.findFragmentByTag(exploreMealPlansFragmentTag)?.let {
                            remove(it)
                        }
                    }
                    .attach(fragment)
                    .commit()
            }
        }
    }

    override fun setupStatusBar() {
        // Makes the status bar transparent instead of using a solid color.
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
    }

    /**
     * The result is forwarded inside a coroutine, after this method returns, to the fragment whose
     * tag comes from the saved state's fragmentIdFor; nothing happens if that fragment is missing
     * or not a PremiumHomeFragment.
     */
    override fun onActivityResultOperation(requestCode: Int, resultCode: Int, data: Intent) {
        lifecycleScope.launch {
            val manager = supportFragmentManager
            val nav = MealPlansNavigatorBuilder().build(this@MealPlansHomeActivity)
            val mNullableFragment = manager.findFragmentByTag(nav.loadState(this@MealPlansHomeActivity).fragmentIdFor(this@MealPlansHomeActivity))
            mNullableFragment?.let { fragment ->
                (fragment as? PremiumHomeFragment)?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }
}

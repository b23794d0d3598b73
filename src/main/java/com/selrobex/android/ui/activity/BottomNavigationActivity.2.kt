package com.selrobex.android.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityContextProvider
import com.selrobex.android.FragmentManagerHost
import com.selrobex.android.SideNavigationRow
import com.selrobex.android.common.ScreenCallbacks
import com.selrobex.android.common.ScreenHost
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.activity.TabItem
import com.selrobex.android.session.SessionManager
import com.selrobex.android.shared.domain.account.AccountStatus
import com.selrobex.android.shared.domain.factory.AccountHelperFactory
import com.selrobex.android.shared.extensions.removeBadge
import com.selrobex.android.shared.extensions.showBadge
import com.selrobex.android.shared.ui.R
import com.selrobex.android.ui.ActivityHost
import com.selrobex.android.ui.customviews.BadgeType
import com.selrobex.android.ui.dialogs.DialogController
import com.selrobex.android.ui.fragments.FragmentHost
import com.selrobex.android.utils.Logger
import com.selrobex.android.utils.SessionCleaner
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class BottomNavigationActivity :
    BaseTransitionActivity(),
    ActivityHost,
    FragmentManagerHost,
    ActivityContextProvider,
    FragmentHost,
    ScreenHost,
    ScreenCallbacks,
    DialogController.Listener
    , BottomNavigationActivityViewModel.BottomNavigationHost
{
    private var foodFragment: Fragment? = null
    private var meFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private val cameraReceiver: BroadcastReceiver
    private val profileReceiver: BroadcastReceiver
    private val diaryReceiver: BroadcastReceiver
    private val profileLoadReceiver: BroadcastReceiver
    private val mealChangeListener: BroadcastReceiver
    private val diaryChangeListener: BroadcastReceiver
    private val accountChangeListener: BroadcastReceiver
    private val dataListener: BroadcastReceiver
    private val offerChangeListener: BroadcastReceiver
    private val exerciseRefreshReceiver: BroadcastReceiver
    private val meReceiver: BroadcastReceiver
    private val fragmentResultReceiver: ResultReceiver

    private var sideNavAdapter: NavDataHolder

    private fun registerPreferenceListeners() {
        SessionCleaner.registerLocalReceiver(applicationContext, profileLoadReceiver, SessionCleaner.getActionProfileLoad())
        SessionCleaner.registerLocalReceiver(applicationContext, dataListener, SessionCleaner.getActionData())
        SessionCleaner.registerLocalReceiver(applicationContext, diaryReceiver, SessionCleaner.getActionDiary())
        SessionCleaner.registerLocalReceiver(applicationContext, diaryChangeListener, SessionCleaner.getActionDiaryChange())
        SessionCleaner.registerLocalReceiver(applicationContext, mealChangeListener, SessionCleaner.getActionMealChange())
        SessionCleaner.registerLocalReceiver(applicationContext, cameraReceiver, SessionCleaner.getActionCamera())
        SessionCleaner.registerLocalReceiver(applicationContext, profileReceiver, SessionCleaner.getActionProfile())
        SessionCleaner.registerLocalReceiver(applicationContext, accountChangeListener, SessionCleaner.getActionAccountChange())
        SessionCleaner.registerLocalReceiver(applicationContext, exerciseRefreshReceiver, SessionCleaner.getActionExerciseRefresh())
        SessionCleaner.registerLocalReceiver(applicationContext, offerChangeListener, SessionCleaner.getActionOfferChange())
        SessionCleaner.registerLocalReceiver(applicationContext, meReceiver, SessionCleaner.getActionMe())
    }

    private fun adjustNavItemText() {
        // Relies on the first child being the menu view; any other view type makes this cast
        // throw.
        val menuView = binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(i) as BottomNavigationItemView
            val banner = itemView.findViewById<View>(R.id.notifications_badge)
            val titleView = itemView.findViewById<View>(R.id.badge_title)
            // findViewById returns null when an item lacks the badge, and the is-check skips that
            // item.
            if (banner is TextView) {
                banner.setPadding(0, 0, 0, 0)
                // Zero padding leaves the text the whole item. The unit argument 1 is
                // TypedValue.COMPLEX_UNIT_DIP, so text shrinks from 18dp down to 1dp in 1dp steps
                // until it fits.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    banner
                    , 1
                    , 18
                    , 1
                    , 1
                )
            }

            if (titleView is TextView) {
                titleView.setPadding(0, 0, 0, 0)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    titleView
                    , 1
                    , 18
                    , 1
                    , 1
                )
            }
        }
    }

    private inner class ContentHeightLayoutListener(
        private val mContentView: View,
        activity: FragmentHost
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Does nothing while no fragment is current or once the weakly held host has been
            // cleared. Only fragments implementing FoodProgressViewOwner are told about the new
            // layout.
            val fragment = currentFragment ?: return
            val mActivity = activityReference
            if (mActivity.get() == null) return
            (fragment as? FoodProgressViewOwner)?.onContentLayout(mContentView)
        }

        private val activityReference: WeakReference<FragmentHost> = WeakReference(activity)
    }

    private fun setupLayoutListener() {
        val root = findViewById<View>(R.id.rootLayout)
        root.viewTreeObserver.addOnGlobalLayoutListener(ContentHeightLayoutListener(root, this))
    }

    private fun showFragment(fragment: Fragment?) {
        setFragmentVisibility(fragment, false)
    }

    abstract inner class SideNavigationEntry : SideNavigationRow {
        /**
         * By default an entry maps to no tab.
         */
        open fun createAdapter(): TabItem? {
            return null
        }
    }

    inner class SideNavigationAdapter(private var adapters: Array<SideNavigationEntry>) :
        BaseAdapter() {
        override fun getCount(): Int {
            return adapters.size
        }

        override fun getItem(position: Int): Any {
            return adapters[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is not reused; every call builds a fresh row through the entry.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val i = adapters[position]
            val mContext: Context = parent.context

            return i.createView(mContext, position)
        }

        /**
         * Disabled entries cannot be clicked in the list.
         */
        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled
        }

    }

    private fun updateMeTabView(context: Context) {
        val labelEnabled = AccountStatus.getInstance().isProfileLabelEnabled()
        val navItem = binding.drawerLayout.findViewById<TextView>(R.id.nav_item_me_text)
        // The row may be absent from the drawer, and then both updates do nothing.
        navItem?.let {
            val iconResource = if (labelEnabled) R.drawable.ic_person else R.drawable.ic_username
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, iconResource), null, null, null)
        }
        // With the profile label off, the row keeps only the icon and shows empty text.
        navItem?.text = if (labelEnabled) {
            context.getString(R.string.navigation_tab_profile)
        } else {
            ""
        }
    }

    // A null intent also counts as having no extras.
    private fun hasNoExtras(intent: Intent?): Boolean =
        intent?.extras == null

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    private fun handleFoodJournalBroadcast() {
        val intent = intent
        if (intent == null)
            return

        // If the journal fragment has not been created yet, the extras are ignored rather than
        // kept for later.
        if (foodJournalFragment != null) {
            val bundle = intent.extras
            if (bundle != null) {
                bundle.apply {
                    // Nothing is forwarded unless the launching intent sets this flag. A missing
                    // meal type reads as MealType.All, and All is never forwarded, so the journal
                    // only receives a bundle naming one specific meal.
                    if (this.getBoolean("others_need_to_broadcast_to_food_journal", false)) {
                        val mealTypeValue = this.getInt(
                            "foods_meal_type_local_id",
                            MealType.All.toLocalId()
                        )
                        val mealType = MealType.fromLocalId(mealTypeValue)
                        val forceRefresh = this.getBoolean("others_news_feed_force_refresh", false)
                        if (mealType != MealType.All) {
                            Bundle().apply {
                                putInt("foods_meal_type_local_id", mealType.toLocalId())
                                putBoolean("others_news_feed_force_refresh", forceRefresh)
                            }.also { fragBundle ->
                                foodJournalFragment?.C4(fragBundle)
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun checkSubscriptionInfoFromStore() {
        val appContext = applicationContext
        // An unlinked account or inactive subscription gets neither observers nor the dialog. A
        // subscription from outside the store registers observers without asking the store.
        if (!viewModel.isAccountLinked(appContext)) return
        if (!AccountStatus.getInstance().isSubscriptionActive()) return
        if (!AccountStatus.getInstance().isStoreSubscription()) {
            registerObservers(appContext)
            return
        }
        val hasValidSubs = AccountHelperFactory().create(appContext).hasValidSubscription(appContext)
        // A store subscription the store no longer reports as valid shows the dialog and skips
        // registering observers.
        if (!hasValidSubs) {
            viewModel.showInvalidSubscriptionDialog(PositiveActionClickedFunction(sideNavAdapter))
        } else {
            registerObservers(appContext)
        }
    }

    private suspend fun refreshMeTabBadge() {
        val hasLinkedData = getAccountHelper().hasLinkedData(applicationContext)
        val premiumOnly: Boolean = getAccountHelper().getPremiumStatus(applicationContext).g()
        // The badge on tab index 1 needs linked data, premium status and the badge helper all
        // true. Any other case removes it, so a stale dot never stays.
        if (hasLinkedData && premiumOnly && leanPlumHelper.shouldShowMeTabBadge()) {
            binding.bottomNavigation.showBadge(1, BadgeType.Dot)
        } else {
            binding.bottomNavigation.removeBadge(1)
        }
    }

    private fun refreshNavAdapter() {
        (binding.sideNavigationList.adapter as? SideNavigationAdapter)?.notifyDataSetChanged()
    }

    private suspend fun refreshSideNavigationItem(tabItem: TabItem?) {
        // The view state is cleared before the drawer is rebuilt. Highlighting happens only when a
        // tab item is given.
        viewModel.getViewState().s(null)
        setupSideNavigation()

        tabItem?.let {
            highlightSideNavigationItem(it)
        }
    }

    private suspend fun refreshInBackground() {
        setBottomNavTabSelectedListener()
    }

    private fun refreshSideNavTopSection() {
        val fragment = meFragment
        // Only loads when the me fragment is a ProfilePhotoOwner and l2() is non-null.
        if (fragment is ProfilePhotoOwner && fragment.l2() != null) {
            lifecycleScope.launch {
                (meFragment as ProfilePhotoOwner).loadProfilePhoto()
            }
        }
    }

    private fun closeSideNavIfOpen() {
        // The drawer is closed only if this side view is currently open.
        if (binding.drawerLayout.A(binding.sideNavigation)) {
            binding.drawerLayout.d(binding.sideNavigation)
        }
    }

    private fun clearSessionState() {
        try {
            SessionManager.getInstance().reset()
        } catch (ex: Exception) {
            Logger.logException(ActivityTags.getTag(), ex)
        }
    }

    private fun clearSideNavIntentFlag() {
        // setIntent makes later getIntent reads see false, so the drawer opens only once for this
        // intent.
        intent.putExtra("others_should_open_side_nav", false)
        setIntent(intent)
    }

    companion object {
        private lateinit var LOG_TAG: String
    }


}

/*
 * Hosts a bottom navigation bar whose tabs swap fragments inside one container, plus a drawer list
 * of side-navigation rows, and reloads data when broadcasts arrive. processTabSelection calls a
 * show method that reuses a fragment found by its class-name tag or hands a new one to a
 * transaction, stores it in a per-tab field and in currentFragment, then runs one transaction over
 * the previous and new fragment before analytics and drawer highlighting. Some one-shot requests
 * travel as extras on the activity's own intent and are reset once read. The eleven receivers
 * registered together are each unregistered in onDestroy, and onCreate starts two coroutines whose
 * order matters.
 */
package com.selrobex.android.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityProvider
import com.selrobex.android.FileHelper
import com.selrobex.android.ListItem
import com.selrobex.android.ScopeProvider
import com.selrobex.android.adapters.list.ListItemAdapter
import com.selrobex.android.contracts.DialogHost
import com.selrobex.android.contracts.ProgressHost
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.OperationResult
import com.selrobex.android.cores.core_entity.domain.SyncResult
import com.selrobex.android.features.core.data.LeanPlumHelper
import com.selrobex.android.features.core.factory.ProfileImageProviderFactory
import com.selrobex.android.features.main.databinding.ActivityBottomNavigationBinding
import com.selrobex.android.features.navigation.ProfileAvatarHelper
import com.selrobex.android.features.tasks.common.AsyncTaskBase
import com.selrobex.android.features.tasks.common.UserActionTask
import com.selrobex.android.ui.ImageLoader
import com.selrobex.android.ui.ScreenHost
import com.selrobex.android.ui.customviews.ProfileIconType
import com.selrobex.android.ui.fragments.FragmentContainer
import com.selrobex.android.ui.fragments.ImagePickerFragment
import com.selrobex.android.ui.fragments.TabContainerFragment
import com.selrobex.android.ui.navigation.drawer.DrawerHost
import com.selrobex.android.utils.DateUtils
import com.selrobex.android.utils.Logger
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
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
import com.selrobex.android.utils.SessionCleaner
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import java.lang.ref.WeakReference
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.Purchase
import com.selrobex.android.ActivityHost
import com.selrobex.android.ReminderActionHandler
import com.selrobex.android.ScreenHost
import com.selrobex.android.SideNavigationItem
import com.selrobex.android.cores.core_entity.domain.BottomNavPage
import com.selrobex.android.feature.core.domain.PremiumConfig
import com.selrobex.android.feature.core.util.ActivityResultHolder
import com.selrobex.android.feature.core.util.AppContainerAccess
import com.selrobex.android.feature.core.util.ViewUtils
import com.selrobex.android.feature.data.task.PurchaseRestoreTask
import com.selrobex.android.feature.data.task.PurchaseVerifyTask
import com.selrobex.android.feature.data.task.ResponseHolder
import com.selrobex.android.feature.data.task.WorkerTask
import com.selrobex.android.feature.ui.R
import com.selrobex.android.feature.widget.photo.PhotoBadge
import com.selrobex.android.feature.widget.photo.PhotoBadgeView
import com.selrobex.android.host.StatusBarHost
import com.selrobex.android.host.ToolbarHost
import com.selrobex.android.navigation.screen.ScreenKey
import com.selrobex.android.navigation.screen.ScreenRegistry
import com.selrobex.android.navigation.sidenav.SideNavDestination
import com.selrobex.android.ui.BottomNavigationMapper
import com.selrobex.android.ui.FragmentHost
import com.selrobex.android.ui.TooltipManager
import com.selrobex.android.ui.common.NavigationEvents
import com.selrobex.android.ui.fragments.FragmentCallbacks
import com.selrobex.android.ui.fragments.SideNavigationFragment
import android.annotation.SuppressLint
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import com.selrobex.android.LoadingIndicatorHost
import com.selrobex.android.NavigationListItem
import com.selrobex.android.callbacks.ResultListener
import com.selrobex.android.callbacks.StateListener
import com.selrobex.android.core.data.factory.AppRepositoryFactory
import com.selrobex.android.core.ui.R
import com.selrobex.android.core.util.DeviceUtils
import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab
import com.selrobex.android.navigation.model.Screen
import com.selrobex.android.navigation.registry.ScreenRegistry
import com.selrobex.android.navigation.registry.ScreenType
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.TooltipHelper
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FragmentNavigator
import com.selrobex.android.ui.widgets.WidgetHost
import com.selrobex.android.utils.VersionUtils
import androidx.fragment.app.FragmentTransaction
import com.selrobex.android.NavigationHost
import com.selrobex.android.core.common.data.manager.DataManager
import com.selrobex.android.core.common.util.FeatureChecker
import com.selrobex.android.core.common.util.ViewUtils
import com.selrobex.android.core.domain.task.AccountInfoTask
import com.selrobex.android.core.domain.task.BaseTask
import com.selrobex.android.core.domain.task.ConfigurationTask
import com.selrobex.android.core.domain.task.CountryTask
import com.selrobex.android.core.domain.task.DefaultsTask
import com.selrobex.android.core.domain.task.MarketTask
import com.selrobex.android.core.domain.task.NotificationsTask
import com.selrobex.android.core.domain.task.PreferencesTask
import com.selrobex.android.core.domain.task.ProfileImageTask
import com.selrobex.android.core.domain.task.PushTokenTask
import com.selrobex.android.core.domain.task.SecondarySyncTask
import com.selrobex.android.core.domain.task.SettingsTask
import com.selrobex.android.core.domain.task.SyncDataTask
import com.selrobex.android.core.domain.task.TaskQueue
import com.selrobex.android.cores.core_network.util.NetworkCheckTask
import com.selrobex.android.events.AccountEventListener
import com.selrobex.android.events.ContentChangeListener
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.navigation.NavigationMenu
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import androidx.core.content.FileProvider
import com.selrobex.android.ActivityOwner
import com.selrobex.android.FileStorage
import com.selrobex.android.FragmentManagerOwner
import com.selrobex.android.TabListItem
import com.selrobex.android.contracts.BindingProvider
import com.selrobex.android.contracts.NavigationStateProvider
import com.selrobex.android.core.animation.BottomBarAnimator
import com.selrobex.android.core.common.factory.DataStoreFactory
import com.selrobex.android.core.common.util.AppContainerAccess
import com.selrobex.android.core.common.util.setVisible
import com.selrobex.android.core.operations.tasks.SubmitPredictedGoalDateRdiTask
import com.selrobex.android.cores.core_entity.domain.NpsSurveyTrigger
import com.selrobex.android.cores.core_entity.model.PredictedGoalDate
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.navigation.tabs.TabContentAdapter
import com.selrobex.android.ui.Screens
import com.selrobex.android.ui.components.listeners.StateListener
import com.selrobex.android.ui.fragments.BottomNavFragment
import com.selrobex.android.ui.fragments.FragmentContainerHost
import com.selrobex.android.utils.AppUtils
import com.google.gson.GsonBuilder
import android.graphics.PorterDuff
import com.selrobex.android.AccountSyncListener
import com.selrobex.android.AppServices
import com.selrobex.android.LoadingStateHost
import com.selrobex.android.RemoteConfigFlags
import com.selrobex.android.UpdateListener
import com.selrobex.android.cores.core_entity.domain.ProfessionalFeature
import com.selrobex.android.navigation.model.Destination
import com.selrobex.android.navigation.screens.DestinationFactory
import com.selrobex.android.navigation.screens.ScreenType
import com.selrobex.android.observers.AccountChangeObserver
import com.selrobex.android.observers.DataChangeObserver
import com.selrobex.android.shared.data.tasks.ResponseHolder
import com.selrobex.android.shared.data.tasks.ResultTask
import com.selrobex.android.shared.resources.R
import com.selrobex.android.shared.services.core.AnalyticsProvider
import com.selrobex.android.shared.services.core.TrackedScreen
import com.selrobex.android.ui.components.navigation.NavigationCallbacks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import android.os.Build
import android.view.MotionEvent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import com.selrobex.android.IntentRouter
import com.selrobex.android.LifecycleHost
import com.selrobex.android.NavigationEntry
import com.selrobex.android.PermissionHandlers
import com.selrobex.android.PhotoFileHelper
import com.selrobex.android.PurchaseListener
import com.selrobex.android.cores.core_entity.domain.NavigationTab
import com.selrobex.android.cores.core_entity.domain.NewsFeedSettings
import com.selrobex.android.cores.core_entity.domain.UserAccount
import com.selrobex.android.helpers.ErrorDialogHelper
import com.selrobex.android.helpers.PermissionHandler
import com.selrobex.android.helpers.PermissionHost
import com.selrobex.android.helpers.PermissionRequester
import com.selrobex.android.navigation.model.ScreenInfo
import com.selrobex.android.navigation.registry.ScreenId
import com.selrobex.android.permissions.PermissionStorage
import com.selrobex.android.shared.data.services.LeanPlumHelper
import com.selrobex.android.shared.data.services.TabInfo
import com.selrobex.android.shared.domain.tasks.BaseTask
import com.selrobex.android.shared.domain.tasks.SettingsSyncTask
import com.selrobex.android.shared.domain.tasks.TaskResult
import com.selrobex.android.shared.ui.databinding.ActivityBottomNavigationBinding
import com.selrobex.android.shared.util.StatusBarHelper
import com.selrobex.android.shared.util.hideBadge
import com.selrobex.android.shared.util.showBadge
import com.selrobex.android.storage.prefs.PermissionPreferences
import com.selrobex.android.ui.BottomNavigationTabs
import com.selrobex.android.ui.customviews.NavigationBadge
import com.selrobex.android.ui.fragments.FragmentNavigationHost
import com.selrobex.android.ui.fragments.NavigationFragment
import com.selrobex.android.ui.fragments.PermissionDeniedFragment
import com.selrobex.android.ui.listeners.CameraPermission
import kotlinx.coroutines.async
import com.selrobex.android.ActivityCallbacks
import com.selrobex.android.IntentActionHandler
import com.selrobex.android.NavigationItem
import com.selrobex.android.ScreenCallbacks
import com.selrobex.android.SessionManager
import com.selrobex.android.adapters.items.ItemAdapter
import com.selrobex.android.callbacks.ContentCallbacks
import com.selrobex.android.callbacks.NavigationCallbacks
import com.selrobex.android.core.extensions.applyItemDefaults
import com.selrobex.android.core.extensions.applyItemStyle
import com.selrobex.android.core.model.domain.ActivityResultHolder
import com.selrobex.android.core.services.ServiceRegistry
import com.selrobex.android.cores.core_entity.domain.ProfileHistory
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.presentation.binders.ActivityEventsBinder
import com.selrobex.android.ui.BottomNavigationMenu
import com.selrobex.android.ui.customviews.BottomNavigationStyle
import com.selrobex.android.ui.fragments.FragmentHostCallbacks
import com.selrobex.android.ui.fragments.JournalTabFragment
import com.selrobex.android.ui.fragments.PermissionRequestFragment
import com.selrobex.android.ui.navigation.BottomNavigationController
import com.selrobex.android.util.ContextUtils
import com.selrobex.android.util.DateProvider
import android.widget.ImageView
import com.selrobex.android.ActivityDelegate
import com.selrobex.android.FragmentHost
import com.selrobex.android.contracts.BindingHost
import com.selrobex.android.contracts.ViewModelOwner
import com.selrobex.android.data.local.LocalDataSource
import com.selrobex.android.helpers.ActivityDelegateHelper
import com.selrobex.android.navigation.model.Section
import com.selrobex.android.navigation.registry.SectionRegistry
import com.selrobex.android.navigation.registry.SectionType
import com.selrobex.android.ui.ActivityType
import com.selrobex.android.ui.BottomNavigationTab
import com.selrobex.android.ui.callbacks.ActivityCallbacks
import com.selrobex.android.ui.fragments.PhotoPicker


// From the piece BottomNavigationActivity.4.kt:
// This file shows part of the BottomNavigationActivity class: the fragment switching for the
// Me, Food Journal and Premium tabs, and the side navigation setup and its adapter.
// Members used here, declared in other parts:
//   val binding: ActivityBottomNavigationBinding
//   private val viewModel: BottomNavigationActivityViewModel
//   private fun showFragment(fragment: Fragment)
//   private fun refreshSideNavTopSection()
//   private suspend fun refreshSideNavigationItem(screen: Screen?)
//   private fun shouldLaunchWeighIn(): Boolean
//   private suspend fun shouldShowPremiumTabTooltip(): Boolean
//   private fun runDataSync()
//   private fun runSecondarySync()
//   private fun clearPendingScroll()
//   private suspend fun buildTabs(): Array<TabItem>
class BottomNavigationActivity : BaseActivity(), ScreenHost, ActivityProvider, ScopeProvider, FragmentContainer,
    ProgressHost, DialogHost, DrawerHost, BottomNavigationActivityViewModel.Callbacks {

    /**
     * Base for every side-navigation row. createAdapter defaults to null, and
     * highlightSideNavigationItem finds a row by comparing createAdapter() with the wanted screen
     * by identity, so a row keeping this default matches only when the wanted screen is itself
     * null, in which case the first such row is the one checked.
     */
    abstract inner class TabItem : ListItem {
        override fun createAdapter(): ListItemAdapter? = null
    }

    /**
     * List adapter over a fixed array of rows, where a row's position doubles as its id. Each row
     * draws itself through createView, and isEnabled is asked per row, so a row that reports
     * false, such as the static row built in buildTabs, cannot be tapped.
     */
    inner class TabItemAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = adapters[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * The view passed in for reuse is ignored, so every call inflates a fresh row view through
         * the item's createView.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val item: ListItem = adapters[position]
            val context = parent.context
            return item.createView(context, position)
        }

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    /**
     * The index is compared against BottomNavTab indexes in tabSelectedListener, so callers pass a
     * bottom-navigation tab index, not a list position.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }

    /**
     * lateinit, so it has to be assigned before refreshMeTabBadge runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var leanPlumHelper: LeanPlumHelper

    /**
     * The fragment processTabSelection last made current. ContentHeightLayoutListener,
     * uploadPendingUserProfilePhoto, resultHandler and onActivityResult all read it, so it has to
     * be updated before the tab switch's transaction and callbacks run.
     */
    private var currentFragment: Fragment? = null
    private var newsFragment: Fragment? = null
    /**
     * Holds the NewsFeed screen fragment that addNewsFeedFragment shows, and the News branch of
     * processTabSelection copies it into currentFragment; the food journal lives in
     * foodJournalFragment.
     */
    private var foodFragment: Fragment? = null
    /**
     * Set by showMeTabFragment and read by both drawer callbacks and refreshSideNavTopSection,
     * which only act when it implements the matching interface.
     */
    private var meFragment: Fragment? = null
    private var sideNavFragment: Fragment? = null
    private var previousFragment: Fragment? = null

    /**
     * Activity-scoped view model from the viewModels delegate, so it outlives configuration
     * changes; the cached side-nav rows, fragment tags and one-shot flags kept in its state
     * survive recreation with it.
     */
    private val viewModel by viewModels<BottomNavigationActivityViewModel>()
    /**
     * Inflated on first access. setupContentView hands binding.root to setContentView, so any
     * earlier access builds the view tree before it is attached to the window.
     */
    val binding by lazy { ActivityBottomNavigationBinding.inflate(layoutInflater) }

    /**
     * Any broadcast on its action calls refreshOffers; the intent's content is not read.
     */
    private val offerChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshOffers()
        }
    }

    /**
     * Acts only on broadcasts for today's date: a missing others_date_int extra defaults to today
     * and so counts as today, while any other date int returns early.
     */
    private val exerciseRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val currDate = DateUtils
            val others = intent.getIntExtra("others_date_int", currDate.todayDateInt())
            if (others != currDate.todayDateInt()) return

            // The flag goes on the activity's own intent, not the broadcast's, so onResume can
            // read it later and select the saved tab.
            this@BottomNavigationActivity.intent.putExtra(
                "just_refreshed_exercise_from_dashbord",
                true
            )
        }
    }

    /**
     * Handed to PositiveActionClickedFunction when checkSubscriptionInfoFromStore shows the
     * invalid-subscription dialog.
     */
    private var sideNavAdapter = SideNavAdapter(this)

    // Restarts the activity that hosts the bottom navigation
    private val profileReceiver = object : BroadcastReceiver() {
        // Acts only while isActivityActive is true and the bottom navigation's context casts to
        // Activity; any other context does nothing. The local intent shadows the parameter and is
        // that activity's own intent, so the restarted instance gets the same extras, and finish
        // comes before startActivity.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityActive()) {
                val ctx = binding.bottomNavigation.context
                val actx = ctx as? Activity
                if (actx != null) {
                    val activity: Activity = this@BottomNavigationActivity
                    val intent: Intent = actx.getIntent()
                    actx.finish()
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs on the main looper through its Handler, so callbacks touch views on the UI thread.
     * Result code 2 runs syncUserData; every other code, including unknown ones, runs
     * loadUserDataSuspend.
     */
    private val fragmentResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            when (resultCode) {
                2 -> launchCoroutine {
                    syncUserData()
                }
                else -> launchCoroutine {
                    loadUserDataSuspend()
                }
            }
        }
    }

    /**
     * Reloads user data in a coroutine each time the profile-load action is broadcast; the intent
     * is not read.
     */
    private val profileLoadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                loadUserDataSuspend()
            }
        }
    }

    private val accountChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onAccountChanged()
        }
    }

    /**
     * Uploads the stored user-profile image when its file exists, then always tries the pending
     * photo. Both sit in one try, so an exception from the first upload also skips
     * uploadPendingUserProfilePhoto, and any exception is dropped without logging.
     */
    private val diaryChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val localHelper = FileHelper
                val image = localHelper.getFile(applicationContext, "user-profile")
                if (image?.exists() == true) {
                    uploadUserProfileImage()
                }
                uploadPendingUserProfilePhoto()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Each of these receivers ignores the intent and launches one suspend handler in the
     * activity's lifecycle scope, so the work is cancelled if the activity is destroyed first.
     */
    private val mealChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                onMealsChanged()
            }
        }
    }

    /**
     * Opens the camera image source on the activity directly from the receiver, with no coroutine.
     */
    private val cameraReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ImagePickerFragment.Source.Camera.open(this@BottomNavigationActivity)
        }
    }

    private val diaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                onDiaryChanged()
            }
        }
    }

    private val dataListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                onDataChanged()
            }
        }
    }

    private val meReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                refreshMeTab()
            }
        }
    }

    /**
     * Reports drawer visibility to meFragment when it implements DrawerStateObserver. a requests
     * focus on the drawer view inside a coroutine and reports true; b reports false; the other two
     * callbacks do nothing.
     */
    private var drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {
        override fun a(drawerView: View) {
            lifecycleScope.launch {
                drawerView.requestFocus()
            }

            (meFragment as? DrawerStateObserver)?.onDrawerVisibilityChanged(true)
        }

        override fun b(drawerView: View) {
            val main = meFragment
            val nav = main as? DrawerStateObserver
            nav?.onDrawerVisibilityChanged(false)
        }

        override fun onDrawerStateChanged(newState: Int) {
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }
    }

    /**
     * Passed to SyncDataTask in runDataSync. The refresh is skipped once the activity is
     * finishing, and any exception from refreshAfterSync is logged rather than thrown back into
     * the task.
     */
    private var dataSyncTask: AsyncTaskBase.ResultListener<SyncResult>? = object : AsyncTaskBase.ResultListener<SyncResult> {
        override fun onTaskFinished(result: SyncResult?) {
            try {
                if (isFinishing) return

                refreshAfterSync()
            } catch (e: Exception) {
                Logger.logException(BaseFragmentActivity.logTag(), e)
            }
        }
    }

    /**
     * Passed to SecondarySyncTask in runSecondarySync; only the finished callback does work, and
     * the result object is not read.
     */
    private val deleteListener = object : AsyncTaskBase.Listener<OperationResult> {
        override fun onTaskStarted() {
        }

        override fun onTaskFinished(result: OperationResult?) {
            launchCoroutine {
                onDeleteCompleted()
            }
        }

        override fun onTaskCancelled() {
        }
    }

    /**
     * Shared by PurchaseRestoreTask and PurchaseVerifyTask. The task-running flag is cleared
     * synchronously before onActionCompleted is launched, so the state already reads not-running
     * while the handler is pending.
     */
    private var actionHolder: AsyncTaskBase.Listener<UserActionTask>? =
        object : AsyncTaskBase.Listener<UserActionTask> {
            override fun onTaskStarted() {
            }

            override fun onTaskFinished(result: UserActionTask?) {
                viewModel.state.setTaskRunning(false)
                launchCoroutine {
                    onActionCompleted(result)
                }
            }

            override fun onTaskCancelled() {
            }
        }

    companion object {
        private const val TAG = "BottomNavigationActivity"
        /**
         * Event category for the tab analytics event in processTabSelection.
         */
        private const val BOTTOM_NAV_TABS_KEY = "bottom_nav_tabs"
    }

    /**
     * Runs sendUserImageFile inside withContext on the dispatcher returned by Dispatchers.b() and
     * turns any exception into false, so callers only ever see true or false; a cancellation
     * thrown inside is caught here too.
     */
    private suspend fun uploadUserImageFiles(context: Context, file: File): Boolean {
        return try {
            withContext(Dispatchers.b()) {
                sendUserImageFile(context, file)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * onCreate passes savedInstanceState == null as isNps. After awaitUserProfile and the image
     * path lookup, the avatar is added only while the state says the badge isn't shown yet;
     * refreshBottomNavigation runs in both cases. The badge argument parses as shown || (isNps &&
     * shouldShowBadge).
     */
    internal fun addProfilePhotoToBottomBar(isNps: Boolean) {
        lifecycleScope.i {
            awaitUserProfile()
            val profileImagePath = ProfileImageProviderFactory().create(this@BottomNavigationActivity)
                .getProfileImagePath(this@BottomNavigationActivity)
            // Guards against adding a second avatar; when shouldShowProfileBadge is true the flag
            // is set before the avatar is added, so a later call skips this block.
            if (!viewModel.state.isProfileBadgeShown()) {
                val shouldShowBadge = viewModel.shouldShowProfileBadge()
                if (shouldShowBadge) {
                    viewModel.state.setProfileBadgeShown(true)
                }
                val bottomNavigation: BottomNavigationView = binding.bottomNavigation
                ProfileAvatarHelper.addProfileImage(
                    bottomNavigation,
                    ProfileIconType.Avatar,
                    profileImagePath,
                    { openMeTab() },
                    { refreshProfileImage() },
                    viewModel.state.isProfileBadgeShown() || isNps && shouldShowBadge,
                    ImageLoader,
                    { onProfileImageLoaded() },
                    this@BottomNavigationActivity
                )
                onProfilePhotoAdded()
            }
            refreshBottomNavigation()
        }
    }

    /**
     * Handles taps on the already selected tab. News creates and shows its fragment on first use;
     * otherwise it returns early, skipping onTabFragmentSelected, when shouldHandleFragmentChange
     * is true, and else reselects. Food and Me create their fragment once and reselect afterwards
     * without calling invokeShowFragment. Any other index changes nothing before
     * onTabFragmentSelected.
     */
    private fun tabSelectedListener(): OnTabSelectedListener {
        return object : OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                val cTabEnum = BottomNavTab.News
                if (cTabEnum.index == index) {
                    if (newsFragment == null) {
                        onCreateNewsFragment()
                        invokeShowFragment(newsFragment)
                    }
                    else {
                        if (shouldHandleFragmentChange(supportFragmentManager))
                            return
                        (newsFragment as? TabContainerFragment)?.onTabReselected()
                    }
                }
                else if (BottomNavTab.Food.index == index) {
                    if (foodFragment == null) onCreateFoodFragment()
                    else (foodFragment as? TabContainerFragment)?.onTabReselected()
                }
                else if (BottomNavTab.Me.index == index) {
                    if (meFragment == null) onCreateMeFragment()
                    else (meFragment as? TabContainerFragment)?.onTabReselected()
                }

                onTabFragmentSelected(currentFragment)
            }
        }
    }

    private var foodJournalFragment: Fragment? = null

    private var premiumFragment: Fragment? = null

    /**
     * Registers eleven receivers, each on its own action from SessionCleaner and against the
     * application context; onDestroy unregisters the same eleven objects.
     */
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


    /**
     * The hard casts assume child 0 is the menu view and every child is an item view; another
     * layout throws ClassCastException. For each item, a badge or title view that is a TextView
     * loses its padding and gets uniform auto-size text with minimum 1, maximum 18, step 1, and
     * unit argument 1.
     */
    private fun adjustNavItemText() {
        val menuView = binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(i) as BottomNavigationItemView
            val banner = itemView.findViewById<View>(R.id.notifications_badge)
            val titleView = itemView.findViewById<View>(R.id.badge_title)
            if (banner is TextView) {
                banner.setPadding(0, 0, 0, 0)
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


    /**
     * Called on every global layout pass of the root view. It gives the content view to the
     * current fragment only when that fragment is a FoodProgressViewOwner and the weakly held host
     * is still reachable, so the listener does not keep the host from being collected.
     */
    private inner class ContentHeightLayoutListener(
        private val mContentView: View,
        activity: FragmentHost
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // currentFragment is read on each pass, so whatever tab is current at layout time
            // receives the view, not the one current when the listener was added.
            val fragment = currentFragment ?: return
            val mActivity = activityReference
            if (mActivity.get() == null) return
            (fragment as? FoodProgressViewOwner)?.onContentLayout(mContentView)
        }

        private val activityReference: WeakReference<FragmentHost> = WeakReference(activity)
    }


    /**
     * Every call adds a new listener instance to the root's tree observer.
     */
    private fun setupLayoutListener() {
        val root = findViewById<View>(R.id.rootLayout)
        root.viewTreeObserver.addOnGlobalLayoutListener(ContentHeightLayoutListener(root, this))
    }


    /**
     * Both overloads pass true to setFragmentVisibility, which ignores a null fragment.
     */
    private fun showFragment(fragment: Fragment?) {
        setFragmentVisibility(fragment, true)
    }


    /**
     * Row base whose createAdapter returns null unless a subclass overrides it.
     */
    abstract inner class SideNavigationEntry : SideNavigationRow {
        open fun createAdapter(): TabItem? {
            return null
        }
    }


    /**
     * Same row-adapter pattern as TabItemAdapter but over SideNavigationEntry rows.
     * refreshNavAdapter notifies it only when the list's adapter is of this class, since it uses a
     * safe cast.
     */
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

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val i = adapters[position]
            val mContext: Context = parent.context

            return i.createView(mContext, position)
        }

        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled
        }

    }


    /**
     * When the profile label is enabled the Me drawer item shows the person icon and the profile
     * string; otherwise it shows the username icon and empty text. A missing view makes both steps
     * no-ops.
     */
    private fun updateMeTabView(context: Context) {
        val labelEnabled = AccountStatus.getInstance().isProfileLabelEnabled()
        val navItem = binding.drawerLayout.findViewById<TextView>(R.id.nav_item_me_text)
        navItem?.let {
            val iconResource = if (labelEnabled) R.drawable.ic_person else R.drawable.ic_username
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, iconResource), null, null, null)
        }
        navItem?.text = if (labelEnabled) {
            context.getString(R.string.navigation_tab_profile)
        } else {
            ""
        }
    }


    /**
     * True for a null intent and for an intent carrying no extras bundle.
     */
    private fun hasNoExtras(intent: Intent?): Boolean =
        intent?.extras == null


    /**
     * Forwards to the journal only when the journal fragment exists, the intent extras exist,
     * others_need_to_broadcast_to_food_journal is true and the meal type is not All. A missing
     * meal id defaults to All's id and so forwards nothing; otherwise a new Bundle with the meal
     * id and force-refresh flag is passed to C4.
     */
    private fun handleFoodJournalBroadcast() {
        val intent = intent
        if (intent == null)
            return

        if (foodJournalFragment != null) {
            val bundle = intent.extras
            if (bundle != null) {
                bundle.apply {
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


    /**
     * Stops when the account isn't linked or no subscription is active. A non-store subscription
     * registers observers without asking the store. A store subscription asks
     * hasValidSubscription: invalid shows the dialog and registers nothing, valid registers
     * observers. Example: linked, active, store-bought but invalid leads to the dialog only.
     */
    private suspend fun checkSubscriptionInfoFromStore() {
        val appContext = applicationContext
        if (!viewModel.isAccountLinked(appContext)) return
        if (!AccountStatus.getInstance().isSubscriptionActive()) return
        if (!AccountStatus.getInstance().isStoreSubscription()) {
            registerObservers(appContext)
            return
        }
        val hasValidSubs = AccountHelperFactory().create(appContext).hasValidSubscription(appContext)
        if (!hasValidSubs) {
            viewModel.showInvalidSubscriptionDialog(PositiveActionClickedFunction(sideNavAdapter))
        } else {
            registerObservers(appContext)
        }
    }


    /**
     * Item index 1 gets a dot badge only when linked data exists, the premium status check returns
     * true and the helper allows the Me badge; any false clears the badge at that index, so the
     * badge always follows the latest check.
     */
    private suspend fun refreshMeTabBadge() {
        val hasLinkedData = getAccountHelper().hasLinkedData(applicationContext)
        val premiumOnly: Boolean = getAccountHelper().getPremiumStatus(applicationContext).g()
        if (hasLinkedData && premiumOnly && leanPlumHelper.shouldShowMeTabBadge()) {
            binding.bottomNavigation.showBadge(1, BadgeType.Dot)
        } else {
            binding.bottomNavigation.removeBadge(1)
        }
    }


    private fun refreshNavAdapter() {
        (binding.sideNavigationList.adapter as? SideNavigationAdapter)?.notifyDataSetChanged()
    }


    /**
     * The view state's s(null) runs first, then the side-nav adapter is rebuilt; the highlight
     * step runs only for a non-null item, so null leaves the list without a new checked row.
     */
    private suspend fun refreshSideNavigationItem(tabItem: TabItem?) {
        viewModel.getViewState().s(null)
        setupSideNavigation()

        tabItem?.let {
            highlightSideNavigationItem(it)
        }
    }


    /**
     * Only reinstalls the bottom navigation's item-selected listener, which onPause swaps for
     * acceptMenuItem.
     */
    private suspend fun refreshInBackground() {
        setBottomNavTabSelectedListener()
    }


    /**
     * Acts only when meFragment is a ProfilePhotoOwner and its l2() is non-null; the coroutine
     * reads meFragment again when it runs and casts that value.
     */
    private fun refreshSideNavTopSection() {
        val fragment = meFragment
        if (fragment is ProfilePhotoOwner && fragment.l2() != null) {
            lifecycleScope.launch {
                (meFragment as ProfilePhotoOwner).loadProfilePhoto()
            }
        }
    }


    /**
     * Calls d on the drawer layout only when A returns true for the side navigation view;
     * isDrawerOpen returns the same A result.
     */
    private fun closeSideNavIfOpen() {
        if (binding.drawerLayout.A(binding.sideNavigation)) {
            binding.drawerLayout.d(binding.sideNavigation)
        }
    }


    /**
     * Any exception from the session reset is logged and swallowed, so onPause, which calls this,
     * always goes on to super.onPause.
     */
    private fun clearSessionState() {
        try {
            SessionManager.getInstance().reset()
        } catch (ex: Exception) {
            Logger.logException(ActivityTags.getTag(), ex)
        }
    }


    /**
     * Writes false into the current intent and sets it back, so a later getIntent reads false;
     * extractDataFromIntent calls this right after copying the flag, so the request is handled
     * once.
     */
    private fun clearSideNavIntentFlag() {
        intent.putExtra("others_should_open_side_nav", false)
        setIntent(intent)
    }


    /**
     * Binds the standard options, search options, calendar, progress and delete-day views found on
     * the activity, then attaches the fragment with the navigation state; the activity mode is
     * changed only when it isn't already Default.
     */
    private fun initSideNav(sideNav: SideNavigationFragment) {
        sideNav.getNavigationBinder().apply {
            bindStandardOptions(findViewById(R.id.standard_options))
            bindSearchOptions(findViewById(R.id.search_options))
            bindCalendar(findViewById(R.id.calendar))
            bindProgress(findViewById(R.id.progress))
            bindDeleteDay(findViewById<View>(R.id.delete_day) as TextView, sideNav.getFooterInfo())
            attach(sideNav, getNavigationState())
            val defaultMode = ActivityStyle.Mode.Default
            if (defaultMode != getActivityMode()) {
                applyActivityMode(defaultMode)
            }
        }
    }


    /**
     * Maps a tab index to its menu item id; setting selectedItemId selects the item the same way a
     * tap would, so the installed selection listeners run.
     */
    private fun selectTab(tab: Int) {
        val item = BottomNavigationMapper.menuItemIdOf(tab)
        binding.bottomNavigation.selectedItemId = item
    }


    /**
     * With saved state, marks the view state as restored and rebuilds the current fragment from
     * the stored holder through fragmentForTab. On a fresh start it logs LOG_TAG and handles the
     * launch intent in a coroutine, so intent handling finishes after this method returns.
     */
    private fun restoreInstanceStateActions(savedInstanceState: Bundle?, holder: ActivityResultHolder) {
        if (savedInstanceState != null) {
            viewModel.state().setRestoredFromSavedState(true)
            currentFragment = fragmentForTab(holder)
        } else {
            AppContainerAccess.get().getLogger(applicationContext).log(LOG_TAG)
            getIntent()?.also { intent ->
                lifecycleScope.launch {
                    handleIntent(intent)
                }
            }
        }
    }


    private fun showFragment(fragment: Fragment) {
        setFragmentVisibility(fragment, true)
    }


    /**
     * The purchase-check flag shared with observePurchaseUpdates allows one restore or verify per
     * view-model lifetime. The flag is set only when restore sync is enabled, so while it is
     * disabled a later call can still start a check.
     */
    private fun syncPurchaseState() {
        if (viewModel.state().isPurchaseCheckStarted()) {
            return
        }
        if (PremiumConfig.getInstance().isRestoreSyncEnabled()) {
            viewModel.state().setPurchaseCheckStarted(true)
            val callback = actionHolder
            PurchaseRestoreTask(callback, null, applicationContext, null).execute()
        }
    }


    /**
     * When the side navigation can be shown the reminder is handled now; otherwise the intent is
     * marked so hasScheduledReminderAction reads true later, and clearScheduledReminderFlag resets
     * it.
     */
    private fun processLaunchIntent() {
        if (canShowSideNavigation()) {
            ReminderActionHandler.handle(intent, this)
        } else {
            scheduleReminderActions()
        }
    }


    /**
     * Verification starts only for a non-empty list, with no check yet started and verify sync
     * enabled, and only purchases[0] is sent. Example: three purchases start one
     * PurchaseVerifyTask for the first and set the flag, so later updates start none.
     */
    private fun observePurchaseUpdates(context: Context, purchases: List<Purchase>?) {
        if (purchases != null && purchases.isNotEmpty() && !viewModel.state().isPurchaseCheckStarted() &&
                PremiumConfig.getInstance().isVerifySyncEnabled()) {
            viewModel.state().setPurchaseCheckStarted(true)
            PurchaseVerifyTask(actionHolder, null, context, purchases[0]).execute()
        }
    }


    /**
     * Int.MIN_VALUE marks a missing start page, so only a present extra navigates to a tab. The
     * open-side-nav flag is copied into the view state before being cleared on the intent.
     */
    private suspend fun extractDataFromIntent(intent: Intent?) {
        if (intent != null) {
            val openScreenCode = intent.getIntExtra("bottom_navigation_start_page", Int.MIN_VALUE)
            if (openScreenCode != Int.MIN_VALUE) {
                getNavigator().navigateToTab(this, BottomNavPage.fromIndex(openScreenCode))
            }

            viewModel.state().setShouldOpenSideNav(intent.getBooleanExtra("others_should_open_side_nav", false))
            clearSideNavIntentFlag()
        }
    }


    private fun scheduleReminderActions() {
        // Reminder actions are handled later, once the side navigation can be shown
        intent.putExtra("scheduled_reminder_actions", true)
    }


    /**
     * tabsRestricted is computed once when the listener is installed, not per tap. The tab switch
     * is launched and the listener returns at once; the returned value only decides whether the
     * tapped item shows as selected. Example: while restricted, tapping restricted_item_primary
     * returns false, yet switchToTab for it is still launched.
     */
    private suspend fun setBottomNavTabSelectedListener() {
        val tabsRestricted = !viewModel.canOpenAllTabs(applicationContext)
        binding.bottomNavigation.setOnNavigationItemSelectedListener { menuItem ->
            lifecycleScope.launch {
                switchToTab(BottomNavigationMapper.tabIndexOf(menuItem.itemId))
            }
            invalidateOptionsMenu()
            // While restricted, these tabs are not marked as selected
            !tabsRestricted || menuItem.itemId != R.id.restricted_item_primary &&
                    menuItem.itemId != R.id.restricted_item_secondary &&
                    menuItem.itemId != R.id.restricted_item_tertiary
        }
    }


    /**
     * Food refreshes through refreshFoodFragment; News, Reports, Me and any other index all go to
     * refreshActiveFragment.
     */
    private fun onTabChanged(index: Int) {
        when (index) {
            BottomNavPage.News.index() -> refreshActiveFragment()
            BottomNavPage.Reports.index() -> refreshActiveFragment()
            BottomNavPage.Food.index() -> refreshFoodFragment()
            BottomNavPage.Me.index() -> refreshActiveFragment()
            else -> refreshActiveFragment()
        }
    }


    private fun refreshViewModel() {
        viewModel.refresh()
    }


    /**
     * Returns the id of the first checked menu item, or 0 when none is checked.
     */
    private fun getCheckedItemId(bottomNavigationView: BottomNavigationView): Int {
        val navMenu = bottomNavigationView.menu
        val num = bottomNavigationView.menu.size()
        (0..<num).forEach {
            val item = navMenu.getItem(it)
            if (item.isChecked)
                return item.itemId
        }
        return 0
    }


    /**
     * Returns the position of the first checked item, or 0 when none is checked, so no checked
     * item and the first item give the same result.
     */
    private fun findSelectedIndex(bottomNavigationView: BottomNavigationView): Int {
        val navMenu = bottomNavigationView.menu
        val size = bottomNavigationView.menu.size()
        (0..<size).forEach {
            val item = navMenu.getItem(it)
            if (item.isChecked)
                return it
        }
        return 0
    }


    /**
     * A null fragment returns early; otherwise the visibility flag goes to the fragment's O4.
     */
    private fun setFragmentVisibility(fragment: Fragment?, visible: Boolean) {
        fragment ?: return
        fragment.O4(visible)
    }


    /**
     * The info section is shown only while premium is active. A body tap anchors the region
     * tooltip in the first row of the drawer list, and the hard cast throws when that row isn't
     * laid out. The tooltip action opens Settings with should_show_region_tooltip set, and each
     * tooltip is shown only while isScreenActive holds.
     */
    private fun setupSideNav() {
        val sideNavInfoRoot: ConstraintLayout = binding.sideNavInfo.root
        ViewUtils.setVisible(sideNavInfoRoot, isPremiumEnabled())
        binding.sideNavigationContainer.findViewById<View>(R.id.body).setOnClickListener {
            val tooltipAnchor = (binding.sideNavigationList.getChildAt(0) as ViewGroup)
                    .findViewById<View>(R.id.tooltip_anchor)
            TooltipManager.showRegionTooltip(tooltipAnchor, {
                openScreen(ScreenRegistry.getInstance().screenFor(ScreenKey.Settings), Intent()
                        .putExtra("should_show_region_tooltip", true))
            }, { isScreenActive() })
        }
        // Looks in the second bottom-navigation item for a PhotoBadgeView by tag; findViewWithTag
        // can return null, and the drawer closes before the photo tooltip is requested.
        binding.sideNavigationContainer.findViewById<View>(R.id.cta).setOnClickListener {
            val menuView = binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView
            val itemView = menuView.getChildAt(1) as BottomNavigationItemView
            val existingPhoto = itemView.findViewWithTag<PhotoBadgeView>(PhotoBadge.viewTag())
            closeSideNavIfOpen()
            TooltipManager.showPhotoTooltip(existingPhoto, {}, {}, { isScreenActive() }, this@BottomNavigationActivity)
        }
    }


    /**
     * The row adapter setupSideNavigation installs on the drawer list, built from buildTabs; like
     * the other adapters it inflates a new view per getView call.
     */
    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size
        override fun getItem(position: Int): Any = adapters[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, view: View?, parent: ViewGroup): View =
                adapters[position].createView(parent.context, position)

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }


    /**
     * A new Me fragment is created on every call, but its class name, kept in viewState.subtitle,
     * is the tag. If a fragment with that tag exists it goes to g and replaces the new one, so
     * repeated calls keep the first instance; otherwise the new one goes to b with the container
     * id. The as BaseFragment? cast throws if the tagged fragment is another type.
     */
    private fun showMeTabFragment() {
        val meTabItem = ScreenRegistry.getInstance().getScreen(ScreenType.MeTab)
        var fragment: Fragment =
            meTabItem.createFragment(applicationContext)
        viewModel.viewState.subtitle = fragment::class.java.name
        supportFragmentManager
            .apply {
                var meTabFragment =
                    findFragmentByTag(viewModel.viewState.subtitle) as BaseFragment?
                if (meTabFragment == null) {
                    beginTransaction().also {
                        it.b(R.id.fragment_container, fragment, viewModel.viewState.subtitle)
                    }.h()
                } else {
                    beginTransaction().also {
                        it.g(meTabFragment)
                    }.h()
                    fragment = meTabFragment
                }
            }
        showFragment(fragment)
        meFragment = fragment
    }


    /**
     * Starts the data sync task before the secondary sync; each reports back through its own
     * listener field.
     */
    private fun setupNavigationTabs() {
        runDataSync()
        runSecondarySync()
    }


    /**
     * Same find-by-tag pattern as showMeTabFragment, keyed by the fragment's class name stored in
     * viewState.title, with the result kept in premiumFragment.
     */
    private fun showPremiumHomeFragment() {
        val premiumTabItem = ScreenRegistry.getInstance().getScreen(ScreenType.PremiumHome)
        var fragment: Fragment =
            premiumTabItem.createFragment(applicationContext)
        viewModel.viewState.title = fragment::class.java.name
        supportFragmentManager
            .apply {
                var premiumHomeFragment =
                    findFragmentByTag(viewModel.viewState.title) as BaseFragment?
                if (premiumHomeFragment == null) {
                    beginTransaction().also {
                        it.b(R.id.fragment_container, fragment, viewModel.viewState.title)
                    }.h()
                } else {
                    beginTransaction().also {
                        it.g(premiumHomeFragment).h()
                    }
                    fragment = premiumHomeFragment
                }
            }
        showFragment(fragment)
        premiumFragment = fragment
    }


    /**
     * The top section and highlighted item are refreshed only while loading and when the guest
     * user changed, but the changed flag is reset on every call, so a change seen while not
     * loading is consumed without a refresh.
     */
    private suspend fun handleRefreshSideNavAfterGuestUserChanged() {
        val context = applicationContext

        if (viewModel.viewState.isLoading && appRepository().hasGuestUserChanged(context)) {
            refreshSideNavTopSection()
            refreshSideNavigationItem(viewModel.viewState.surveyAnswer)
        }

        appRepository().resetGuestUserChanged(context)
    }


    /**
     * Builds a new repository through the factory on every call.
     */
    private suspend fun isGuestUser(): Boolean =
        AppRepositoryFactory().create(applicationContext).isGuestUser(applicationContext)


    /**
     * Shown only while shouldShowPremiumTabTooltip is true and the NPS survey isn't completed; the
     * anchor is the bottom-navigation child at the Premium tab's index, its action opens the
     * premium home fragment, and the tooltip shows only while the activity isn't finishing.
     */
    private suspend fun setupPremiumTabTooltip() {
        if (shouldShowPremiumTabTooltip() && !viewModel.viewState.isNpsCompleted) {
            val tabChild = (binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView).getChildAt(
                BottomNavigationTab.Premium.index
            )
            TooltipHelper.showTooltip(
                tabChild as BottomNavigationItemView,
                { },
                { showPremiumHomeFragment() },
                { isNotFinishing() },
                this,
            )
        }
    }


    /**
     * The screen is stored in the view state first so setupSideNavigationAfterMarketLoaded can
     * re-apply it after a rebuild. A match by identity checks that row; no match clears all
     * choices, so a stale checked row never remains.
     */
    private suspend fun highlightSideNavigationItem(surveyAnswer: Screen?) {
        viewModel.viewState.surveyAnswer = surveyAnswer

        buildTabs().let { sideNavItems ->
            val itemPosition = sideNavItems.indexOfFirst { tabItem -> tabItem.createAdapter() === surveyAnswer }
            if (itemPosition >= 0) {
                binding.sideNavigationList.setItemChecked(itemPosition, true)
            } else {
                binding.sideNavigationList.clearChoices()
            }
        }
    }


    /**
     * Replaces the dynamic shortcuts with a fresh list. A device with a camera gets three
     * shortcuts, one without gets only SolriLor. Old platforms or a missing ShortcutManager return
     * early, and any exception is swallowed so shortcut setup never stops onCreate.
     */
    private fun setupDynamicShortcuts() {
        if (!VersionUtils.supportsAppShortcuts()) return

        try {
            val shortcutManager = getSystemService(ShortcutManager::class.java) ?: return
            val ctx = applicationContext

            val shortcuts = mutableListOf<ShortcutInfo>()

            val hasCamera = DeviceUtils.hasCamera(ctx)

            if (hasCamera) {
                shortcuts.add(
                    AppShortcut.TakePhoto.toShortcutInfo(ctx)
                )
            }

            if (hasCamera) {
                shortcuts.add(
                    AppShortcut.ScanBarcode.toShortcutInfo(ctx)
                )
            }

            shortcuts.add(
                AppShortcut.SolriLor.toShortcutInfo(ctx)
            )

            shortcutManager.dynamicShortcuts = shortcuts

        } catch (e: Exception) {
        }
    }


    /**
     * True only when the weigh-in flag is set on the intent and side navigation isn't disabled.
     */
    private fun canShowSideNavigation(): Boolean {
        return shouldLaunchWeighIn() && !this.isSideNavigationDisabled()
    }


    @SuppressLint("NewApi")
    private suspend fun setupSideNavigation() {
        binding.sideNavigationList.adapter = TabAdapter(buildTabs())
        binding.drawerLayout.I(drawerListener)
        binding.drawerLayout.a(drawerListener)
        clearPendingScroll()
    }


    /**
     * Used as the guard lambda for tooltips, so they aren't shown on a finishing activity.
     */
    private fun isNotFinishing() = !isFinishing


    /**
     * Clearing the cache makes buildTabs rebuild, so rows that depend on feature availability,
     * remote config or loading state are re-evaluated; the previously highlighted screen is then
     * checked again.
     */
    private suspend fun setupSideNavigationAfterMarketLoaded() {
        viewModel.viewState.tabItems = null

        setupSideNavigation()

        val surveyAnswer = viewModel.viewState.surveyAnswer

        highlightSideNavigationItem(surveyAnswer)
    }


    /**
     * The hard cast throws ClassCastException when the journal fragment doesn't implement
     * IRefreshActiveContents; a null journal does nothing.
     */
    private fun refreshActiveFragment() {
        if (foodJournalFragment != null) {
            (foodJournalFragment as IRefreshActiveContents).refreshActiveContents()
        }
    }


    /**
     * A new FoodJournalFragment is stored before anything else, and its class name becomes the
     * tag. When L0() or F0() is true the method returns with the new, unattached instance stored.
     * Otherwise an existing tagged fragment goes to g and replaces the stored one; with none, the
     * new instance goes to b. The final cast throws if the stored fragment isn't a
     * FoodJournalFragment.
     */
    private fun showFoodJournalFragment() {
        foodJournalFragment = FoodJournalFragment()
        viewModel.viewState.description = foodJournalFragment?.javaClass?.name

        val fragmentManager = supportFragmentManager

        var foodJournalFragmentByTag =
            fragmentManager.findFragmentByTag(viewModel.viewState.description) as BaseFragment?

        if (fragmentManager.L0() || fragmentManager.F0()) {
            return
        }

        if (foodJournalFragmentByTag == null && foodJournalFragment != null &&
            foodJournalFragment is FoodJournalFragment
        ) {
            fragmentManager.beginTransaction().also { transaction ->
                transaction.b(
                    R.id.fragment_container,
                    foodJournalFragment as FoodJournalFragment,
                    viewModel.viewState.description
                )
            }
                .h()
        } else {
            if (foodJournalFragmentByTag != null) {
                fragmentManager.beginTransaction().also { transaction ->
                    transaction.g(foodJournalFragmentByTag)
                }.h()
            }
            foodJournalFragment = foodJournalFragmentByTag
        }

        showFragment(foodJournalFragment as FoodJournalFragment)
    }

    private var reportsFragment: Fragment? = null

    /**
     * Same refresh as refreshActiveFragment, written with let.
     */
    private fun refreshActiveFragment2() {
        foodJournalFragment?.let {
            (it as IRefreshActiveContents).refreshActiveContents()
        }
    }


    /**
     * Same find-by-tag pattern, but a newly added feed is also put on the back stack under its
     * tag, which gives popFragmentIfNotRoot an entry to count; a reused one is passed to g without
     * a back-stack entry. The shown fragment ends up in foodFragment.
     */
    private fun addNewsFeedFragment() {
        val factory = ScreenRegistry.getInstance().getScreen(ScreenType.NewsFeed)
        var fragment: Fragment = factory.createFragment(applicationContext)
        getViewModel().fragmentTags().setNewsFeedTag(fragment.javaClass.name)
        val fragmentManager = supportFragmentManager
        val existingNewsFeed = fragmentManager.findFragmentByTag(getViewModel().fragmentTags().newsFeedTag()) as AbstractFragment?
        if (existingNewsFeed == null) {
            val trans: FragmentTransaction = fragmentManager.m()
            trans.b(
                R.id.fragment_container,
                fragment,
                getViewModel().fragmentTags().newsFeedTag(),
            )
            trans.addToBackStack(getViewModel().fragmentTags().newsFeedTag())
            trans.h()
        } else {
            val ft = fragmentManager.m()
            ft.g(existingNewsFeed)
            ft.h()
            fragment = existingNewsFeed
        }
        showFragment(fragment)
        foodFragment = fragment
    }


    /**
     * A new ReportsFragment is created on each call and replaced by an existing tagged one when
     * found; the final cast throws if the stored value is null or another type.
     */
    private fun showReportsFragment() {
        reportsFragment = ReportsFragment()
        getViewModel().fragmentTags().setReportsTag(reportsFragment?.javaClass?.name)
        var existingReportsFragment = supportFragmentManager.findFragmentByTag(
            getViewModel().fragmentTags().reportsTag(),
        ) as AbstractFragment?
        if (existingReportsFragment == null && reportsFragment is ReportsFragment) {
            val trans: FragmentTransaction = supportFragmentManager.m()
            trans.b(R.id.fragment_container, reportsFragment as ReportsFragment, getViewModel().fragmentTags().reportsTag())
            trans.h()
        } else {
            if (existingReportsFragment != null) {
                val ft = supportFragmentManager.m()
                ft.g(existingReportsFragment)
                ft.h()
            }
            reportsFragment = existingReportsFragment
        }
        showFragment(reportsFragment as ReportsFragment)
    }


    /**
     * Set by scheduleReminderActions and reset by clearScheduledReminderFlag; false when the extra
     * is absent.
     */
    private val hasScheduledReminderAction: Boolean
        get() = intent.getBooleanExtra("scheduled_reminder_actions", false)


    /**
     * False when the extra is absent; canShowSideNavigation requires it.
     */
    private val shouldLaunchWeighIn: Boolean
        get() = intent.getBooleanExtra("should_launch_weigh_in", false)


    private fun isPremiumEnabled(): Boolean = premiumStatus().isActive()


    /**
     * True only when the premium tab layout and its tooltip layout are both visible and the
     * feature check passes; a missing view counts as not visible.
     */
    private suspend fun isPremiumTabVisible(): Boolean {
        var tabVisible = false
        getBinding2().premiumTab?.tabLayout?.let {
            tabVisible = ViewUtils.isVisible(it)
        }

        if (!tabVisible) return false

        var tooltipVisible = false
        getBinding2().premiumTab?.tooltipLayout?.let {
            tooltipVisible = ViewUtils.isVisible(it)
        }

        if (!tooltipVisible) return false

        return FeatureChecker.getInstance().isEnabled(this)
    }


    /**
     * @return true if the premium tab tooltip should be shown, false otherwise
     */
    private suspend fun shouldShowPremiumTabTooltip(): Boolean {
        // Once shown, the tooltip never returns. Otherwise it is allowed while the stored view
        // count is below 3: counts 0, 1 and 2 give true, 3 or more give false.
        if (settings().isPremiumTabTooltipShown(this)) return false

        val tabViewCount = settings().premiumTabViewCount(this)
        return tabViewCount < 3
    }


    private fun runDataSync() {
        // Completion reaches dataSyncTask, which refreshes after the sync unless the activity is
        // finishing.
        SyncDataTask(dataSyncTask, null, applicationContext).execute()
    }


    /**
     * Shows the survey only when the premium result is exactly true; a null or false result shows
     * nothing, and any exception is swallowed.
     */
    private fun showNpsSurveyIfNeeded() {
        lifecycleScope.i {
            try {
                val premiumResult = awaitPremiumStatus()
                if (premiumResult == true) {
                    getViewModel().showNpsSurvey(this@BottomNavigationActivity)
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }


    private fun runSecondarySync() {
        // Completion reaches deleteListener, which launches onDeleteCompleted.
        SecondarySyncTask(deleteListener, null, applicationContext).execute()
    }


    /**
     * A missing extras bundle counts as false. The flag is reset on the intent before the Premium
     * tab is selected, so later reads of the same intent don't select it again.
     */
    private fun handlePremiumHomepageExtra() {
        val shouldLaunchPremiumHomepage = intent.extras?.getBoolean("should_launch_premium_homepage", false) ?: false
        if (shouldLaunchPremiumHomepage) {
            intent.putExtra("should_launch_premium_homepage", false)
            selectTab(BottomNavigationTab.Premium.tabIndex())
        }
    }


    /**
     * Picks one of three task sets. With neither refresh flag set, only notifications and the push
     * token run. With only user refresh set, account info is added only when checkTab() is false,
     * configuration runs sequentially, then data is refreshed and the profile and settings flags
     * are cleared. With full refresh set, the full queue runs and both refresh flags are cleared.
     */
    private fun loadUserData(context: android.content.Context) {
        lifecycleScope.launch {
            val shouldRefreshData = settings().shouldRefreshAllData(context)
            if (!shouldRefreshData) {
                val shouldRefresh = settings().shouldRefreshUserData(context)
                if (!shouldRefresh) {
                    TaskQueue().apply {
                        add(NotificationsTask(false))
                        add(PushTokenTask())
                        start(context, lifecycleScope)
                    }
                    return@launch
                }
                val taskQueue = TaskQueue()
                val tabSet = checkTab()
                if (!tabSet) taskQueue.add(AccountInfoTask())
                taskQueue.add(NetworkCheckTask())
                taskQueue.addSequential(ConfigurationTask())
                taskQueue.add(ProfileImageTask())
                taskQueue.add(CountryTask())
                taskQueue.add(PreferencesTask())
                taskQueue.add(MarketTask())
                taskQueue.start(context, lifecycleScope)
                DataManager.getInstance().refresh(context)
                // First-sync-pending is stored as the opposite of first-sync-done: done true
                // stores false, done false stores true.
                settings().setFirstSyncPending(context, !settings().isFirstSyncDone(context))
                settings().setShouldRefreshProfile(context, false)
                settings().setShouldRefreshSettings(context, false)
            } else {
                TaskQueue().apply {
                    add(AccountInfoTask())
                    add(DefaultsTask())
                    add(PreferencesTask())
                    add(CountryTask())
                    add(NotificationsTask(true))
                    add(NetworkCheckTask())
                    add(MarketTask())
                    addSequential(SettingsTask())
                    addSequential(ConfigurationTask())
                    add(PushTokenTask())
                    start(context, lifecycleScope)
                }
                settings().setShouldRefreshAllData(context, false)
                settings().setShouldRefreshUserData(context, false)
            }
        }
    }


    /**
     * Posting defers the tooltip to a later main-thread turn instead of running it inline during
     * setup.
     */
    private fun postTabSetup() {
        getBinding2().bottomNavigation.post {
            showPremiumTabTooltipIfNeeded(this@BottomNavigationActivity)
        }
    }


    /**
     * If the journal isn't a FoodJournalFragment the scroll is skipped, but the flag is still
     * reset, so the request isn't retried.
     */
    private fun scrollToExercisesIfRequested() {
        if (intent.getBooleanExtra("should_scroll_to_excercises", false)) {
            val journalFragment = foodJournalFragment as? FoodJournalFragment
            journalFragment?.scrollToExercises()
            intent.putExtra("should_scroll_to_excercises", false)
        }
    }

    // Updates the bottom navigation state for the displayed fragment
    private fun updateBottomNavVisibility() {
        // isFeed is true only for a BottomNavFragment; each branch of processTabSelection calls
        // this after currentFragment is updated.
        val isFeed = currentFragment is BottomNavFragment
        BottomBarAnimator.toggle(binding2.bottomNavigation, isFeed)
    }


    /**
     * Reads the activity's current intent and resets the flag after launching, so the welcome
     * screen opens once per flag.
     */
    private fun showPremiumWelcomeIfRequested() {
        if (intent.extras?.getBoolean("should_launch_premium_welcome", false) == true) {
            launchScreen(Screens.premiumWelcome(), Intent())
            intent.putExtra("should_launch_premium_welcome", false)
        }
    }


    private fun applyBannerState(trigger: NpsSurveyTrigger) {
        // The banner follows the view model's answer for this trigger; processTabSelection passes
        // the selected tab as the trigger.
        binding2.npsBannerLayout?.bannerContainer?.setVisible(viewModel.isNpsBannerShownFor(trigger))
    }


    private fun resetViewModelState() {
        // onCreate calls this before addProfilePhotoToBottomBar.
        viewModel.clearNps()
    }


    /**
     * Installed in onPause in place of the tab-switching listener: it ignores the item and returns
     * true, so taps only mark the item selected.
     */
    private fun acceptMenuItem(menuItem: MenuItem): Boolean {
        return true
    }


    /**
     * Nothing is launched when no user-profile image file is returned. The FileProvider authority
     * is the package name plus .fileprovider, so it has to match the provider the app declares.
     * Request code 1000 is the one onActivityResult checks to handle or discard the photo.
     */
    private fun launchImageCapture(context: Context) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        FileStorage.getImageFile(this, "user-profile")?.also { file ->
            if (AppUtils.isFileProviderRequired()) {
                captureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".fileprovider",
                        file,
                    ),
                )
            } else {
                captureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file),
                )
            }
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(
                captureIntent,
                1000,
            )
        }
    }


    // clicked on widget button
    private suspend fun startedFromWidgetActions(intent: Intent): CalorieWidgetService.WidgetAction {
        // Returns NONE for an intent without extras, a missing or empty action string, or a value
        // fromValue maps to null. Only a non-empty action syncs widget state and sends an
        // analytics event that carries the raw string and value 1.
        var widgetAction: CalorieWidgetService.WidgetAction = CalorieWidgetService.WidgetAction.NONE
        if (hasNoExtras(intent)) return widgetAction

        val lastAction = intent.extras?.getString("widget_action_button_clicked")
        if (TextUtils.isEmpty(lastAction)) return widgetAction

        widgetAction = lastAction?.let {
            CalorieWidgetService.WidgetAction.fromValue(it)
        } ?: CalorieWidgetService.WidgetAction.NONE

        AppUtils.syncWidgetState(this)
        AppContainerAccess.get()
            .getAnalytics(this)
            .trackEvent(
                "widget_key",
                "clicked",
                lastAction,
                1,
            )

        return widgetAction
    }


    private fun clearPendingScroll() {
        // Acts only while a scroll is pending: calls G on the content container with the anchor
        // and resets the flag, so each pending request runs once.
        if (viewModel.navigationState().isScrollPending()) {
            binding2.contentContainer.G(binding2.contentAnchor)
            viewModel.navigationState().setScrollPending(false)
        }
    }


    /**
     * Runs only for guest users with stored predicted-goal JSON that is non-empty. The JSON is
     * parsed by Gson with the custom deserializer, and the fields plus the A/B key and today's
     * date int go to a task whose listeners are both null, so its result isn't observed here.
     */
    private suspend fun submitPredictedGoalDateRdi() {
        if (!this.isGuestUser()) return
        val appCtx = this.applicationContext
        val dsMgr = DataStoreFactory().create(appCtx)
        val predictedGoalDateResponse = dsMgr.getPredictedGoalDateJson(appCtx) ?: return
        if (TextUtils.isEmpty(predictedGoalDateResponse)) return
        val abTestDefinitionKey = DataStoreFactory().create(appCtx).getAbTestDefinitionKey(appCtx)
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(PredictedGoalDate::class.java, PredictedGoalDate.Deserializer())
        val gson = gsonBuilder.create()
        val deserializable = gson.fromJson(predictedGoalDateResponse, PredictedGoalDate::class.java)
        SubmitPredictedGoalDateRdiTask(
            null,
            null,
            appCtx,
            deserializable.getDateInt(),
            deserializable.getCurrentWeight().getKilograms(),
            deserializable.getGoalWeight().getValue(),
            deserializable.getWeightMeasure(),
            deserializable.getActivityLevel(),
            deserializable.getGoal(),
            abTestDefinitionKey,
            AppUtils.getCurrentDateInt(),
            deserializable.isRecalculationEnabled(),
        ).execute()
    }


    /**
     * With more than one back-stack entry, pops every entry above the root id while keeping the
     * root, since the flags are 0, and returns true; with one entry or none it returns false and
     * changes nothing. The pop is queued by FragmentManager rather than run at once.
     */
    private fun popFragmentIfNotRoot(supportFragmentManager: androidx.fragment.app.FragmentManager): Boolean {
        return (supportFragmentManager.getBackStackEntryCount() > 1).also { hasBackStack ->
            if (hasBackStack) supportFragmentManager.popBackStack(viewModel.navigationState().getRootBackStackId(), 0)
        }
    }


    /**
     * Switches to the tab at a bottom-navigation position. News, Reports and Premium depend on
     * canOpenRestrictedTab; Food and every other position always open. After the branch it
     * refreshes the tab, trims the back stack, runs one transaction over the old and new
     * fragments, fires the hidden and shown callbacks, and, when a tab was selected, highlights
     * the drawer row, tracks analytics and updates the banner.
     */
    private suspend fun processTabSelection(position: Int) {
        // Captured before any branch reassigns currentFragment, so the transaction below and
        // onTabFragmentHidden get the fragment being left.
        val previousFragment = currentFragment
        val context = applicationContext
        val canOpenTab = viewModel.canOpenRestrictedTab(context)
        var selectedTab: BottomNavigationTab? = null
        when (position) {
            BottomNavigationTab.News.fetchIndexInBottomNav() -> {
                // A blocked News tap sends the current fragment, if it is an IntentHandler, an
                // intent carrying the requested position and returns before onTabChanged, the
                // transaction and analytics, so nothing about the tabs changes here.
                if (!canOpenTab) {
                    // The current screen handles the request for the tab instead
                    (currentFragment as? IntentHandler)?.handleIntent(
                        Intent().putExtra(
                            "others_last_tab_position_key",
                            BottomNavigationTab.News.fetchIndexInBottomNav()
                        )
                    )
                    return
                }
                addNewsFeedFragment()
                // addNewsFeedFragment has just stored the feed in foodFragment, so the News tab's
                // current fragment is read from that field.
                currentFragment = foodFragment
                selectedTab = BottomNavigationTab.News
                updateBottomNavVisibility()
            }
            BottomNavigationTab.Reports.fetchIndexInBottomNav() -> {
                if (!canOpenTab) {
                    (currentFragment as? IntentHandler)?.handleIntent(
                        Intent().putExtra(
                            "others_last_tab_position_key",
                            BottomNavigationTab.Reports.fetchIndexInBottomNav()
                        )
                    )
                    return
                }
                // The reports refresh request is handed to the fragment and then reset, so each
                // request causes one refresh.
                showReportsFragment()
                (reportsFragment as ReportsFragment).setRefreshRequired(viewModel.viewState.shouldRefreshReports)
                viewModel.viewState.shouldRefreshReports = false
                currentFragment = reportsFragment
                selectedTab = BottomNavigationTab.Reports
                updateBottomNavVisibility()
            }
            BottomNavigationTab.Food.fetchIndexInBottomNav() -> {
                // Food always opens, and the journal is reloaded on every selection; the cast
                // throws if the stored journal isn't a FoodJournalFragment.
                showFoodJournalFragment()
                val journalFragment = foodJournalFragment
                currentFragment = journalFragment
                (journalFragment as FoodJournalFragment).reloadJournal(applicationContext)
                selectedTab = BottomNavigationTab.Food
                updateBottomNavVisibility()
            }
            BottomNavigationTab.Premium.fetchIndexInBottomNav() -> {
                // The premium-opened mark is stored even when the tab is blocked. A blocked tap
                // leaves selectedTab null and currentFragment unchanged, so the method still runs
                // onTabChanged and the transaction but returns before analytics.
                dataStoreManager().setPremiumTabOpened(this, true)
                if (canOpenTab) {
                    showPremiumHomeFragment()
                    currentFragment = premiumFragment
                    selectedTab = BottomNavigationTab.Premium
                    updateBottomNavVisibility()
                } else {
                    viewModel.onPremiumTabUnavailable()
                }
            }
            else -> {
                // Any position not matched above, not only the Me index, shows the Me tab and
                // hides the Me mark.
                showMeTabFragment()
                currentFragment = meFragment
                selectedTab = BottomNavigationTab.Me
                updateBottomNavVisibility()
                viewModel.viewState.isMeMarkVisible = false
            }
        }
        onTabChanged(position)
        val fm = supportFragmentManager
        popFragmentIfNotRoot(fm)
        val transaction = fm.beginTransaction()
        // With both fragments known, the previous one goes to o and the current one to v only when
        // it is an AbstractFragment; h then runs even when neither call was made.
        if (previousFragment != null && currentFragment != null) {
            transaction.o(previousFragment)
            val current = currentFragment
            if (current != null && current is AbstractFragment) {
                transaction.v(current)
            }
        }
        transaction.h()
        if (previousFragment != null) {
            onTabFragmentHidden(previousFragment)
        }
        onTabFragmentShown(currentFragment)
        (currentFragment as? AbstractFragment)?.onShownInTab()
        // Stops here when no tab was selected, which only happens on a blocked Premium tap.
        val tab = selectedTab ?: return
        highlightSideNavigationItem(tab.toDestination())
        AnalyticsProvider.getInstance().getTracker(context)
            .trackEvent(BOTTOM_NAV_TABS_KEY, tab.analyticsAction(), "", 1)
        val tracker = AnalyticsProvider.getInstance().getTracker(context)
        tracker.trackScreenView(tab.screenName())
        dataStoreManager().trackScreenOpened(context, tab)
        // The drawer views and banner are updated only when the current fragment's e2() is
        // non-null.
        if (currentFragment?.e2() == null) return
        val current = currentFragment
        if (current != null && current is AbstractFragment) {
            setupSideNavViews(current)
        }
        applyBannerState(tab)
    }


    /**
     * Any exception while setting the update job listener is swallowed so onCreate continues.
     */
    private fun setUpServices(context: Context) {
        try {
            AppServices.get(context).apply {
                setJobListener(context, UpdateListener())
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Adds the activity as both data and account listener and sets the account-sync job listener;
     * exceptions are swallowed, so registration can silently not happen.
     */
    private fun registerObservers(context: Context) {
        try {
            AppServices.get(context).apply {
                addDataListener(this@BottomNavigationActivity)
                addAccountListener(this@BottomNavigationActivity)
                setJobListener(context, AccountSyncListener())
            }
        } catch (e: Exception) {}
    }


    /**
     * Each branch shows its fragment as a side effect and then returns the field that show method
     * filled; any value that isn't News, Reports, Me or Premium falls back to the food journal.
     */
    private fun fragmentForTab(tab: TrackedScreen): Fragment? = when {
        tab == BottomNavigationTab.News -> {
            addNewsFeedFragment()
            foodFragment
        }
        tab == BottomNavigationTab.Reports -> {
            showReportsFragment()
            reportsFragment
        }
        tab == BottomNavigationTab.Me -> {
            showMeTabFragment()
            meFragment
        }
        tab == BottomNavigationTab.Premium -> {
            showPremiumHomeFragment()
            premiumFragment
        }
        else -> {
            showFoodJournalFragment()
            foodJournalFragment
        }
    }


    private suspend fun turnOffMeTooltipIfFromRegistering() {
        // Returns without change unless the store says the Me tooltip is to be turned off; only
        // then is the value 3 written.
        if (!dataStoreManager().shouldTurnOffMeTooltip(this)) return

        dataStoreManager()
            .turnOffMeTooltip(this, 3)
    }


    private fun clearScheduledReminderFlag() {
        intent.putExtra("scheduled_reminder_actions", false)
    }


    /**
     * Builds the drawer rows once and caches them in the view state, so later calls return the
     * same array until it is cleared. Rows are Settings, a disabled static row, Professional when
     * available, gallery, calendar history, and contact us only when not loading and the remote
     * config string equals the enabled value. Example: Professional unavailable and the flag off
     * gives four rows, all flags on give six.
     */
    private suspend fun buildTabs(): Array<TabItem> {
        return if (viewModel.viewState.tabItems != null) {
            viewModel.viewState.tabItems!!
        } else {
            val navEntryFactory = DestinationFactory

            val tabs = mutableListOf<TabItem>()
            tabs.add(object :
                SideNavigationPrimaryItem(
                    R.drawable.ic_side_nav_settings,
                    R.string.side_nav_settings,
                    navEntryFactory.getInstance().create(ScreenType.Settings)
                ) {

                override fun onSelected() = super.onSelected()
            })
            tabs.add(
                object : TabItem() {
                    // Tapping does nothing, and isEnabled is false, so the adapter treats this row
                    // as not clickable.
                    override fun onSelected() = Unit

                    override fun isEnabled(): Boolean = false

                    override fun createView(context: Context, pos: Int): View {
                        val itemView = View.inflate(
                            context,
                            R.layout.side_nav_static_item,
                            null
                        )
                        val freeSubscriptionContainer =
                            itemView.findViewById<View>(R.id.free_subscription_container)
                        // Tints the row's background drawable to the side-nav background color
                        // with SRC_IN, which keeps the drawable's shape and replaces its color.
                        freeSubscriptionContainer.background.setColorFilter(
                            ContextCompat.getColor(
                                this@BottomNavigationActivity,
                                R.color.side_nav_item_background
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                        return itemView
                    }
                }
            )

            if (ProfessionalFeature.isAvailable(applicationContext)) tabs.add(
                AnalyticsTapD(
                    this,
                    R.drawable.ic_side_nav_professional,
                    R.string.side_nav_professional,
                    navEntryFactory.getInstance().create(ScreenType.Professional)
                )
            )
            tabs.add(
                AnalyticsTapF(
                    this,
                    R.drawable.ic_side_nav_food_image_gallery,
                    R.string.side_nav_food_image_gallery,
                    navEntryFactory.getInstance().create(ScreenType.FoodImageGallery)
                )
            )
            tabs.add(
                AnalyticsTapB(
                    this,
                    R.drawable.ic_side_nav_calendar_history,
                    R.string.side_nav_calendar_history,
                    navEntryFactory.getInstance().create(ScreenType.CalendarHistory)
                )
            )

            val remoteConfig = RemoteConfigFlags
            val isLastHalloweenTheme =
                remoteConfig.enabledValue() == FirebaseRemoteConfig.getInstance().getString(remoteConfig.key())
            if (!viewModel.viewState.isLoading && isLastHalloweenTheme){
                tabs.add(
                    AnalyticsTapA(
                        this,
                        R.drawable.ic_side_nav_contact_us,
                        R.string.side_nav_contact_us,
                        navEntryFactory.getInstance().create(ScreenType.ContactUs)
                    )
                )
            }
            viewModel.viewState.tabItems = tabs.toTypedArray()
            viewModel.viewState.tabItems
        } ?: emptyArray()
    }


    private var taskCallback: BaseTask.Callback<TaskResult>? = null


    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }


    /**
     * Nothing happens when no pending user-profile photo exists. Progress is shown and hidden only
     * if the current fragment is a ProfilePhotoOwner with a view. Starting async and awaiting it
     * at once makes the upload sequential. Failure shows the error dialog; success reloads the
     * photo and refreshes the nav adapter only if the fragment still qualifies, since
     * currentFragment is read again after the upload.
     */
    private fun uploadPendingUserProfilePhoto() {
        lifecycleScope.launch {
            val photoFile = PhotoFileHelper.findPendingPhoto(applicationContext, "user-profile") ?: return@launch

            if (currentFragment is ProfilePhotoOwner && currentFragment?.view != null) {
                (currentFragment as ProfilePhotoOwner).showPhotoProgress(true)
            }

            val success = async {
                UploadProfilePhotoJob(this@BottomNavigationActivity, photoFile).go()
            }.await()

            if (currentFragment is ProfilePhotoOwner && currentFragment?.view != null) {
                (currentFragment as ProfilePhotoOwner).showPhotoProgress(false)
            }

            if (!success) {
                ErrorDialogHelper.show(
                    applicationContext,
                    supportFragmentManager,
                    "UserProfileImageErrorDialog",
                    ErrorDialogHelper.ErrorType.Unexpected
                )
            } else if (currentFragment is ProfilePhotoOwner && currentFragment?.view != null) {
                (currentFragment as ProfilePhotoOwner).reloadPhoto()
                refreshNavAdapter()
            }
        }
    }


    /**
     * The lifecycle's coroutine scope, cancelled when the lifecycle is destroyed, so every
     * coroutine launched here stops with the activity.
     */
    override val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycle.coroutineScope


    /**
     * The badge shows only for a signed-in account with unread news and the badge setting on;
     * every other case, including no account, hides it. The context parameter is cast to Context,
     * so passing null throws.
     */
    suspend fun refreshBadge(context: Context?) {
        val localContext = applicationContext
        val hasUnreadNews = appPreferences().hasUnreadNews(localContext)
        val badgeEnabled = NewsFeedSettings.get(localContext).isBadgeEnabled(localContext)
        val account = UserAccount.load(context as Context)
        if (account != null && account.isSignedIn()) {
            if (hasUnreadNews && badgeEnabled) {
                binding.bottomNavigation.showBadge(style = NavigationBadge.DotStyle)
            } else {
                binding.bottomNavigation.hideBadge()
            }
            return
        }
        binding.bottomNavigation.hideBadge()
    }


    /**
     * Below API 23 nothing is requested and no result callback follows.
     */
    override fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }


    override fun onContentRefreshed() {}


    fun selectStartTab() {
        var startTab: TabInfo? = null
        lifecycleScope.launch {
            startTab = viewModel.loadStartTab()
            // The tab is read once loading has finished
            val tab = startTab
            // When no start tab is found, the current selection is left as it is.
            if (tab != null) {
                // Setting selectedItemId runs the selection listeners as a tap would.
                binding.bottomNavigation.selectedItemId = BottomNavigationTabs.menuItemId(tab.tabIndex)
            }
        }
    }


    override fun onLoadingChanged(isLoading: Boolean) {}


    fun showScreen(info: ScreenInfo, intent: Intent) {
        // Only the embedded news-feed page gets request code 1020 added to the caller's intent
        // before its fragment is built.
        if (ScreenRegistry.instance().screenInfo(ScreenId.NewsFeedEmbeddedPage) == info) {
            intent.putExtra("others_passed_request_code", 1020)
        }
        val fragment = info.createFragment(intent, this)
        val name = fragment.javaClass.name
        val transaction = supportFragmentManager.m()
        // The fragment goes to r with the container id and its class name, and the same name
        // labels the back-stack entry.
        transaction.r(R.id.fragment_container, fragment, name)
        transaction.addToBackStack(name)
        transaction.h()
    }


    /**
     * With no current fragment, the News tab is selected instead of going back. Otherwise, when
     * checkFragment is true, a NavigationFragment may consume the request by returning true; if
     * not, prepareBackNavigation runs before the base handling.
     */
    override fun navigateBack(checkFragment: Boolean) {
        val fragment = currentFragment
        if (fragment == null) {
            binding.bottomNavigation.selectedItemId = BottomNavigationTabs.menuItemId(NavigationTab.News.index)
            return
        }
        if (checkFragment) {
            val navigationFragment = fragment as? NavigationFragment
            if (navigationFragment != null && navigationFragment.onBackRequested()) {
                return
            }
        }
        prepareBackNavigation()
        super.navigateBack(checkFragment)
    }


    override fun onReloadRequested() {
        reload(applicationContext)
    }


    override fun appContext(): Context {
        return applicationContext
    }


    override fun initUi() {
        // The status bar is styled before the views are set up.
        StatusBarHelper.applyTo(this)
        setupViews()
    }


    override fun onFragmentResumed(fragment: NavigationFragment) {
        // Only fragments that report they update navigation trigger a sync.
        if (fragment.updatesNavigation()) {
            syncNavigation(fragment)
        }
    }


    override fun syncSettings(enabled: Boolean) {
        // Both listeners are null, so the sync's result is not observed.
        SettingsSyncTask(null, null, applicationContext, enabled).execute()
    }


    override fun shouldShowPermissionRationale(permission: String): Boolean {
        // Always false below API 23, where runtime rationales don't apply.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) shouldShowRequestPermissionRationale(permission) else false
    }


    override fun provideFragmentManager(): FragmentManager {
        return supportFragmentManager
    }


    /**
     * Every ACTION_DOWN anywhere in the window hides both hint popups, if present, before the
     * event is dispatched as usual, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            findViewById<View>(R.id.hint_popup)?.visibility = View.GONE
            findViewById<View>(R.id.hint_popup_secondary)?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(event)
    }


    override fun hostFragmentManager(): FragmentManager {
        return supportFragmentManager
    }


    override fun onActionRequested() {
        handleActionRequest()
    }


    override fun asActivity(): Activity {
        self()
        return this
    }


    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        handlePurchases(applicationContext, purchases)
    }


    fun isDrawerOpen(): Boolean {
        return binding.drawerLayout.A(binding.sideNavigation)
    }


    override fun createPermissionHandler(): PermissionHandler {
        return PermissionHandlers.create(permissionContext(), this, PermissionStorage(PermissionPreferences()))
    }


    override fun onDataLoaded() {}


    override fun viewBinding(): ActivityBottomNavigationBinding {
        return binding
    }


    override fun onVisibilityChanged(visible: Boolean) {}


    override fun resultHandler(): ResultHandler? {
        // Returns the current fragment only when it implements ResultHandler, else null.
        val fragment = currentFragment
        return if (fragment is ResultHandler) fragment else null
    }


    override fun handleLaunchIntent() {
        // Routing happens only when shouldHandleIntent is true, and prepareIntentHandling runs
        // first.
        if (shouldHandleIntent()) {
            prepareIntentHandling()
            IntentRouter.route(intent, this)
        }
    }


    override fun setupContentView() {
        val layout = binding.root
        setContentView(layout)
    }


    /**
     * The camera result receiver travels in the bundle under
     * result_receiver_camera_result_receiver, and the denied screen is shown from a coroutine with
     * the permanent-denial flag.
     */
    override fun cameraPermissionDeniedAction(isPermanentlyDenied: Boolean) {
        lifecycleScope.launch {
            val bundle = Bundle()
            bundle.putParcelable("result_receiver_camera_result_receiver", cameraResultReceiver)
            PermissionDeniedFragment.Permission.Camera.showDenied(
                this@BottomNavigationActivity,
                localClassName,
                bundle,
                isPermanentlyDenied
            )
        }
    }


    override fun isHostActive(): Boolean {
        return checkHostActive()
    }


    override suspend fun updateBadge() {
        refreshBadge(applicationContext)
    }


    /**
     * Checks run in this order: result 5008 reloads account state whatever the request code;
     * request 1000 handles or discards the photo; result 5006 goes to the current ResultHandler
     * with the data or, if null, the activity's intent; anything else goes to super. Example:
     * request 1000 ending with result 5008 takes the first branch, so the photo isn't handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 5008) {
            onAccountStateChanged()
            viewModel.reload()
        } else if (1000 == requestCode) {
            if (resultCode == RESULT_OK) {
                handlePhotoResult()
            } else {
                PhotoFileHelper.discardPendingPhoto(applicationContext)
            }
        } else if (5006 == resultCode) {
            val handler = currentFragment as? ResultHandler
            handler?.onResult(data ?: intent)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * lifecycleScope launches on the main dispatcher immediately, so the first coroutine runs
     * until its first suspension, then the second starts, and only after that does the synchronous
     * tail from syncSelectedTab onward run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationContext = this.applicationContext
        setUpServices(applicationContext)
        setupDynamicShortcuts()

        // Replaced by the stored value once the first coroutine gets past its suspensions
        var activityResultHolder: ActivityResultHolder = BottomNavigationTab.Food

        lifecycleScope.launch {
            invokeHandleIntent(this@BottomNavigationActivity, intent)
            activityResultHolder = getDataStoreManager().loadActivityResultHolder(applicationContext)
            restoreInstanceState(savedInstanceState, activityResultHolder)
        }

        lifecycleScope.launch {
            refreshDataAction(this@BottomNavigationActivity)
            val isAccountLinked =
                getViewModelOf(this@BottomNavigationActivity).isAccountLinked(applicationContext)
            // The stored holder is reset only for an unlinked account whose holder isn't handled.
            if (!isAccountLinked && !activityResultHolder.isHandled()) getDataStoreManager().resetActivityResultHolder(applicationContext)
            onSideNavReady(this@BottomNavigationActivity)
            invokeShowFragment(this@BottomNavigationActivity, getCurrentFragment(this@BottomNavigationActivity))
            refreshFromActivity(this@BottomNavigationActivity)
            loadInitialData(this@BottomNavigationActivity)
            // Reselecting a tab maps its item id to a page index and passes it to the side-nav tab
            // listener.
            binding.bottomNavigation.setOnNavigationItemReselectedListener { item ->
                getSideNavListener(this@BottomNavigationActivity).onTabSelected(
                    BottomNavigationMenu.pageIndexForItemId(item.itemId)
                )
            }
            applyItemStyle(binding.bottomNavigation, style = BottomNavigationStyle.Regular)
            applyItemDefaults(binding.bottomNavigation)
            finishBottomNavigationSetup(this@BottomNavigationActivity)
            finishActivitySetup(this@BottomNavigationActivity)
            getDataStoreManager().onActivityStarted(this@BottomNavigationActivity)
        }
        syncSelectedTab()
        val startIntent = intent
        if (startIntent != null) {
            // Opened from the weigh-in 3D Touch shortcut
            val isFrom3DTouch = startIntent.getBooleanExtra("is_from_weigh_in_3d_touch", false)
            // Only when today's profile exists is the flag reset and the weigh-in screen started
            // with Breakfast; with no profile the flag stays set.
            if (isFrom3DTouch) {
                val userProfile = ProfileHistory.forDate(DateProvider.getToday()).getProfile()
                if (userProfile != null) {
                    intent?.putExtra("is_from_weigh_in_3d_touch", false)
                    lifecycleScope.launch {
                        val act = this@BottomNavigationActivity
                        val wei =
                            UserSettings.load(act.applicationContext)
                        ScreenLauncher.SolriLor.start(act, wei, userProfile, MealType.Breakfast)
                    }
                }
            }
        }

        handlePremiumHomepageExtra()
        showPremiumWelcomeIfRequested()

        ActivityEventsBinder(this, getViewModel().getActivityEvents())

        BottomNavigationController(binding, getViewModel())

        resetViewModelState()
        // A fresh start, with no saved state, counts as the NPS case for the profile badge.
        addProfilePhotoToBottomBar(savedInstanceState == null)

        setupSideNav()
    }


    /**
     * Unregisters the eleven receivers from registerPreferenceListeners before super.onDestroy;
     * the session manager is released after it.
     */
    override fun onDestroy() {
        ContextUtils.unregisterReceiver(this, meReceiver)
        ContextUtils.unregisterReceiver(this, exerciseRefreshReceiver)
        ContextUtils.unregisterReceiver(this, cameraReceiver)
        ContextUtils.unregisterReceiver(this, accountChangeListener)
        ContextUtils.unregisterReceiver(this, diaryChangeListener)
        ContextUtils.unregisterReceiver(this, profileLoadReceiver)
        ContextUtils.unregisterReceiver(this, profileReceiver)
        ContextUtils.unregisterReceiver(this, dataListener)
        ContextUtils.unregisterReceiver(this, mealChangeListener)
        ContextUtils.unregisterReceiver(this, diaryReceiver)
        ContextUtils.unregisterReceiver(this, offerChangeListener)
        super.onDestroy()
        SessionManager.getInstance(applicationContext).release()
    }


    /**
     * The coroutine reloads user data first and stops when the new intent has no extras. A start
     * page takes precedence: a Food start page updates the date and opens the journal, with the
     * exercise flag set when the widget action is EXERCISE, and the tab changes only when it
     * differs from the current selection. Only without a start page is the last tab position used.
     * showPremiumWelcomeIfRequested runs before any of this completes.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
            loadUserDataSuspend(this@BottomNavigationActivity)
            val extras = intent.extras ?: return@launch
            getViewModelOf(this@BottomNavigationActivity).getNavigationState()
                .setShouldOpenSideNav(extras.getBoolean("others_should_open_side_nav"))
            refreshTabs(this@BottomNavigationActivity)
            IntentActionHandler.handle(intent, this@BottomNavigationActivity)
            val widgetAction = handleIntent(this@BottomNavigationActivity, intent)
            val startPage = extras.getInt("bottom_navigation_start_page", Int.MIN_VALUE)
            if (startPage != Int.MIN_VALUE) {
                if (BottomNavigationTab.Food.toPageIndex() == startPage) {
                    val dateChangeListener = ServiceRegistry.dateChangeListener()
                    dateChangeListener.onDateChanged(applicationContext, DateProvider.getCurrentDate())
                    ContextUtils.showFoodJournal(
                        this@BottomNavigationActivity, DateProvider.getCurrentDate(), MealType.All, true,
                        CalorieWidgetService.WidgetAction.EXERCISE == widgetAction
                    )
                }
                val bottomNavigation = binding.bottomNavigation
                if (startPage != BottomNavigationMenu.pageIndexForItemId(
                        invokeComputeSelectedIndex(this@BottomNavigationActivity, bottomNavigation)
                    )
                ) {
                    binding.bottomNavigation.selectedItemId = BottomNavigationMenu.itemIdForPageIndex(startPage)
                }
                return@launch
            }
            val lastTabPosition = extras.getInt("others_last_tab_position_key", Int.MIN_VALUE)
            if (lastTabPosition == Int.MIN_VALUE) {
                return@launch
            }
            (getFoodJournalFragment(this@BottomNavigationActivity) as? JournalTabFragment)?.handleNewIntent(intent)
            getViewModelOf(this@BottomNavigationActivity).getNavigationState()
                .setFromFoodJournal(extras.getBoolean("others_is_from_food_journal"))
            val bottomNavigation = binding.bottomNavigation
            if (lastTabPosition != BottomNavigationMenu.pageIndexForItemId(
                    invokeComputeSelectedIndex(this@BottomNavigationActivity, bottomNavigation)
                )
            ) {
                binding.bottomNavigation.selectedItemId = BottomNavigationMenu.itemIdForPageIndex(lastTabPosition)
            }
        }
        showPremiumWelcomeIfRequested()
    }


    /**
     * Swapping in acceptMenuItem keeps taps while paused from switching tabs; refreshInBackground
     * installs the real listener again.
     */
    override fun onPause() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item -> acceptMenuItem(item) }
        clearSessionState()
        super.onPause()
    }


    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The request code is mapped back to its permission request, which receives the grant
        // results; super is not called.
        PermissionRequestFragment.PermissionRequest.fromRequestCode(requestCode).onResult(this, grantResults)
    }

    /**
     * After the user data reload, badge refresh and pending init, the saved navigation state
     * drives tab selection, then the drawer and content are refreshed in a fixed order inside one
     * coroutine.
     */
    override fun onResume() {
        super.onResume()
        val scope = lifecycleScope
        android.support.v4.main.a.a(this)
        scope.launch {
            runFragmentTask(this@BottomNavigationActivity)
            loadUserDataSuspend(this@BottomNavigationActivity)
            invokeOnResumeRefresh(this@BottomNavigationActivity)
            val finalContext = applicationContext
            refreshBadge(finalContext)
            awaitPendingInit(this@BottomNavigationActivity)
            val navigationState = getSettingsRepository().getNavigationState(applicationContext)
            val savedTabIndex = navigationState.tabIndex
            val selectedTabIndex = getBinding2().bottomNavigation.let {
                findSelectedIndexOf(this@BottomNavigationActivity, it)
            }
            // When the flag is set, select the saved tab once and clear the flag
            if (intent.getBooleanExtra("just_refreshed_exercise_from_dashbord", false) && savedTabIndex != selectedTabIndex) {
                getBinding2().bottomNavigation.selectedItemId = BottomNavigationTab.menuItemIdAt(navigationState.tabIndex)
                intent.putExtra("just_refreshed_exercise_from_dashbord", false)
            }
            loadAdapterStatic(this@BottomNavigationActivity, navigationState.section)
            updateActionBar()
            showSideNavStatic(this@BottomNavigationActivity, finalContext)
            refreshDataStatic(this@BottomNavigationActivity)
            restoreTabs(this@BottomNavigationActivity)
            updateSideNavStatic(this@BottomNavigationActivity)
            refreshSideNavigation(this@BottomNavigationActivity)
            refreshContent(this@BottomNavigationActivity)
            initializeNavigation(this@BottomNavigationActivity, applicationContext)
        }
    }


    // Opens the app's system settings page; the request's ordinal is used as the request code
    fun openAppPermissionSettings(permissionRequest: PhotoPicker.PermissionRequest) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.fromParts("package", packageName, null)
        // The result returns to onActivityResult with the request's ordinal as its request code.
        startActivityForResult(intent, permissionRequest.ordinal)
    }


    /**
     * Runs in a coroutine: when A returns true for the side navigation view, d is called;
     * otherwise a pending section is first passed to runAdapterOperation and then G is called.
     */
    fun toggleNavigationDrawer() {
        lifecycleScope.launch {
            if (getBinding2().drawerLayout.A(getBinding2().sideNavigationView)) {
                getBinding2().drawerLayout.d(getBinding2().sideNavigationView)
            } else {
                if (getViewModelOf(this@BottomNavigationActivity).sideNavigationState.isSectionPending) {
                    runAdapterOperation(
                        this@BottomNavigationActivity,
                        getViewModelOf(this@BottomNavigationActivity).sideNavigationState.section
                    )
                }
                getBinding2().drawerLayout.G(getBinding2().sideNavigationView)
            }
        }
    }


    override fun getActivityType(): ActivityType {
        return ActivityType.BottomNavActivity
    }


    val thisActivity: BottomNavigationActivity
        get() = this


    override fun getLayoutResId(): Int {
        return R.layout.activity_bottom_navigation
    }


    override fun createActivityDelegate(): ActivityDelegate {
        return ActivityDelegate(this, ActivityDelegateHelper(LocalDataSource()))
    }


    override fun getActionBarMode(): ActivityStyle.ActionBarMode {
        return ActivityStyle.ActionBarMode.Default
    }


    /**
     * Keeps the row's icon, label and section. The init block calls the open setSection, so a
     * subclass override runs before that subclass's own properties are initialized.
     */
    abstract inner class SideNavigationSectionItem(
        iconRes: Int,
        labelRes: Int,
        tab: Section?
    ) : TabItem() {
        private var adapter: Section? = null
        private var iconRes: Int = 0
        private var labelRes: Int = 0

        init {
            this.iconRes = iconRes
            this.labelRes = labelRes
            this.setSection(tab)
        }

        override fun getAdapter(): Section? {
            return adapter
        }

        override fun clicked() {
            clicked(getAdapter(), Intent())
        }

        /**
         * Nothing happens for a null section. After a 300 ms delay on the main looper, an unlinked
         * account tapping the Professional section only marks NPS as shown; every other case opens
         * the section with the given intent.
         */
        fun clicked(adapter: Section?, intent: Intent) {
            Handler(Looper.getMainLooper())
                .postDelayed(
                    {
                        if (adapter != null) {
                            lifecycleScope.launch {
                                val shouldBlockNpsTab = !getViewModelOf(this@BottomNavigationActivity).isAccountLinked(
                                    applicationContext)
                                        && SectionRegistry.getInstance().findSection(SectionType.Professional) == adapter
                                if (shouldBlockNpsTab) {
                                    getViewModelOf(this@BottomNavigationActivity).markNpsShown()
                                } else {
                                    openSection(adapter, intent)
                                }
                            }
                        }
                    }, 300)
        }

        /**
         * Every section row can be tapped, unlike the static row in buildTabs.
         */
        override fun isEnabled(): Boolean {
            return true
        }

        protected fun getIconRes(): Int {
            return iconRes
        }

        protected fun getLabelRes(): Int {
            return labelRes
        }

        open fun setSection(section: Section?) {
            this.adapter = section
        }
    }


    open inner class SideNavigationPrimaryItem
        (
        iconRes: Int,
        labelRes: Int,
        tab: Section?
    ) : SideNavigationSectionItem(iconRes, labelRes, tab) {

        // Inflates a new row on each call and sets the icon, label and text color; the icon is
        // tinted with SRC_IN so the drawable keeps its shape in the side-nav icon color.
        override fun createView(context: Context, position: Int): View {
            return View.inflate(context, R.layout.side_navigation_item, null).let {
                it.findViewById<ImageView>(R.id.side_navigation_icon)
                    .setImageResource(getIconRes())

                it.findViewById<TextView>(R.id.side_navigation_title)
                    .apply {
                        text = context.getString(getLabelRes())
                        setTextColor(ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_text))
                    }

                val colorInt = ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_icon)
                it.findViewById<ImageView>(R.id.side_navigation_icon)
                    .apply {
                        setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
                    }

                it
            }
        }
    }



    /**
     * Like SideNavigationPrimaryItem but with the action layout, and each createView call also
     * launches SideNavColorsCreateViewCoroutine in the lifecycle scope.
     */
    open inner class SideNavigationActionItem(
        iconRes: Int,
        labelRes: Int,
        tab: Section?
    ) : SideNavigationSectionItem(iconRes, labelRes, tab){

        override fun createView(context: Context, position: Int): View {
           return  View.inflate(context, R.layout.side_navigation_action_item, null)
                .let {
                    it.findViewById<ImageView>(R.id.side_navigation_icon)
                        .setImageResource(getIconRes())

                    lifecycleScope.launch(block = SideNavColorsCreateViewCoroutine( this@BottomNavigationActivity ,context))

                    it.findViewById<TextView>(R.id.side_navigation_title)
                        .apply {
                            setTextColor(ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_text))
                        }

                    val colorInt = ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_icon)
                    it.findViewById<ImageView>(R.id.side_navigation_icon)
                        .apply {
                            setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
                        }

                    it.findViewById<TextView>(R.id.side_navigation_title)
                        .apply {
                            // The label text is set last, after the colors and the launched
                            // coroutine.
                            text = context.getString(getLabelRes())
                        }

                    it
           }
        }
    }

}

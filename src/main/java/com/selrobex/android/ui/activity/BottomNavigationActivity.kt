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

class BottomNavigationActivity : BaseActivity(), ScreenHost, ActivityProvider, ScopeProvider, FragmentContainer,
    ProgressHost, DialogHost, DrawerHost, BottomNavigationActivityViewModel.Callbacks {

    abstract inner class TabItem : ListItem {
        override fun createAdapter(): ListItemAdapter? = null
    }

    inner class TabItemAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = adapters[position]

        /**
         * Ids are just positions, so they change if the array order changes.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val item: ListItem = adapters[position]
            val context = parent.context
            return item.createView(context, position)
        }

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }

    lateinit var leanPlumHelper: LeanPlumHelper

    private var currentFragment: Fragment? = null
    private var newsFragment: Fragment? = null
    private var foodFragment: Fragment? = null
    private var meFragment: Fragment? = null
    private var sideNavFragment: Fragment? = null
    private var previousFragment: Fragment? = null

    private val viewModel by viewModels<BottomNavigationActivityViewModel>()
    /**
     * Inflated on first access. Receivers that read binding depend on this lazy initialisation.
     */
    val binding by lazy { ActivityBottomNavigationBinding.inflate(layoutInflater) }

    private val offerChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshOffers()
        }
    }

    private val exerciseRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val currDate = DateUtils
            // A missing date extra falls back to today, so a broadcast without a date counts as
            // one for today. Any other day returns early.
            val others = intent.getIntExtra("others_date_int", currDate.todayDateInt())
            if (others != currDate.todayDateInt()) return

            // The flag goes on this activity's own intent, not the broadcast's, so it stays
            // readable after the receiver returns.
            this@BottomNavigationActivity.intent.putExtra(
                "just_refreshed_exercise_from_dashbord",
                true
            )
        }
    }

    private var sideNavAdapter = SideNavAdapter(this)

    // Restarts the activity that hosts the bottom navigation
    private val profileReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A restart is attempted only while the activity is active.
            if (isActivityActive()) {
                val ctx = binding.bottomNavigation.context
                // Nothing happens when the bottom bar's context is not an Activity.
                val actx = ctx as? Activity
                if (actx != null) {
                    val activity: Activity = this@BottomNavigationActivity
                    // The intent is read before finish() so the relaunch reuses the same extras.
                    val intent: Intent = actx.getIntent()
                    actx.finish()
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * The main-looper handler makes results arrive on the main thread, whatever thread sends them.
     */
    private val fragmentResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            when (resultCode) {
                // Only code 2 triggers a full sync. Every other code, including unknown ones, just
                // reloads user data.
                2 -> launchCoroutine {
                    syncUserData()
                }
                else -> launchCoroutine {
                    loadUserDataSuspend()
                }
            }
        }
    }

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

    private val diaryChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val localHelper = FileHelper
                val image = localHelper.getFile(applicationContext, "user-profile")
                // The profile image is uploaded only when the file exists, but pending photos are
                // uploaded either way.
                if (image?.exists() == true) {
                    uploadUserProfileImage()
                }
                uploadPendingUserProfilePhoto()
            } catch (ignore: Exception) {
            }
        }
    }

    private val mealChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchCoroutine {
                onMealsChanged()
            }
        }
    }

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

    private var drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {
        // Marks meFragment's drawer as visible, if it observes drawer state.
        override fun a(drawerView: View) {
            lifecycleScope.launch {
                drawerView.requestFocus()
            }

            (meFragment as? DrawerStateObserver)?.onDrawerVisibilityChanged(true)
        }

        // The counterpart of a(): reports the drawer as hidden to meFragment.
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

    private var dataSyncTask: AsyncTaskBase.ResultListener<SyncResult>? = object : AsyncTaskBase.ResultListener<SyncResult> {
        override fun onTaskFinished(result: SyncResult?) {
            try {
                // A finishing activity gets no refresh, since its views are going away.
                if (isFinishing) return

                refreshAfterSync()
            } catch (e: Exception) {
                // Failures are logged rather than rethrown, so the task's finish callback never
                // throws.
                Logger.logException(BaseFragmentActivity.logTag(), e)
            }
        }
    }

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

    private var actionHolder: AsyncTaskBase.Listener<UserActionTask>? =
        object : AsyncTaskBase.Listener<UserActionTask> {
            override fun onTaskStarted() {
            }

            override fun onTaskFinished(result: UserActionTask?) {
                // The running flag is cleared before the coroutine is queued, and this happens
                // even when the result is null.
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
        private const val BOTTOM_NAV_TABS_KEY = "bottom_nav_tabs"
    }

    private suspend fun uploadUserImageFiles(context: Context, file: File): Boolean {
        // Any failure, including one inside the context switch, yields false instead of
        // propagating.
        return try {
            withContext(Dispatchers.b()) {
                sendUserImageFile(context, file)
            }
        } catch (e: Exception) {
            false
        }
    }

    internal fun addProfilePhotoToBottomBar(isNps: Boolean) {
        lifecycleScope.i {
            // The profile has to be loaded before its image path is resolved.
            awaitUserProfile()
            val profileImagePath = ProfileImageProviderFactory().create(this@BottomNavigationActivity)
                .getProfileImagePath(this@BottomNavigationActivity)
            // Adding the avatar is guarded by the badge flag. Once the flag is set, later calls
            // skip straight to the refresh.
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
            // Runs whether or not the avatar was added.
            refreshBottomNavigation()
        }
    }

    private fun tabSelectedListener(): OnTabSelectedListener {
        return object : OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                val cTabEnum = BottomNavTab.News
                if (cTabEnum.index == index) {
                    // The first News selection creates and shows the fragment. Later selections
                    // count as a reselect.
                    if (newsFragment == null) {
                        onCreateNewsFragment()
                        invokeShowFragment(newsFragment)
                    }
                    else {
                        // A pending fragment change returns early, which also skips
                        // onTabFragmentSelected below.
                        if (shouldHandleFragmentChange(supportFragmentManager))
                            return
                        (newsFragment as? TabContainerFragment)?.onTabReselected()
                    }
                }
                else if (BottomNavTab.Food.index == index) {
                    // Food is shown only through onCreateFoodFragment here, with no
                    // invokeShowFragment call.
                    if (foodFragment == null) onCreateFoodFragment()
                    else (foodFragment as? TabContainerFragment)?.onTabReselected()
                }
                else if (BottomNavTab.Me.index == index) {
                    if (meFragment == null) onCreateMeFragment()
                    else (meFragment as? TabContainerFragment)?.onTabReselected()
                }

                // Runs for every index, including ones matching no tab, with whatever
                // currentFragment is at that point.
                onTabFragmentSelected(currentFragment)
            }
        }
    }
}

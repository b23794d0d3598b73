package com.selrobex.android.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import com.android.billingclient.api.Purchase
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
import com.selrobex.android.navigation.registry.ScreenRegistry
import com.selrobex.android.permissions.PermissionStorage
import com.selrobex.android.shared.data.services.LeanPlumHelper
import com.selrobex.android.shared.data.services.TabInfo
import com.selrobex.android.shared.domain.tasks.BaseTask
import com.selrobex.android.shared.domain.tasks.SettingsSyncTask
import com.selrobex.android.shared.domain.tasks.TaskResult
import com.selrobex.android.shared.ui.R
import com.selrobex.android.shared.ui.databinding.ActivityBottomNavigationBinding
import com.selrobex.android.shared.util.StatusBarHelper
import com.selrobex.android.shared.util.hideBadge
import com.selrobex.android.shared.util.showBadge
import com.selrobex.android.storage.prefs.PermissionPreferences
import com.selrobex.android.ui.BottomNavigationTabs
import com.selrobex.android.ui.FragmentHost
import com.selrobex.android.ui.customviews.NavigationBadge
import com.selrobex.android.ui.fragments.FragmentNavigationHost
import com.selrobex.android.ui.fragments.NavigationFragment
import com.selrobex.android.ui.fragments.PermissionDeniedFragment
import com.selrobex.android.ui.listeners.CameraPermission
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BottomNavigationActivity : BaseActivity(),
    FragmentHost,
    PurchaseListener,
    LifecycleHost,
    FragmentNavigationHost,
    PermissionHost,
    PermissionRequester,
    CameraPermission.Callback,
    BottomNavigationActivityViewModel.Listener {
    /**
     * Inflated on first access, which setupContentView triggers when it sets the content view.
     */
    val binding: ActivityBottomNavigationBinding by lazy { ActivityBottomNavigationBinding.inflate(layoutInflater) }

    lateinit var leanPlumHelper: LeanPlumHelper

    private var currentFragment: Fragment? = null

    private val viewModel: BottomNavigationActivityViewModel by viewModels()

    private var drawerListener: DrawerLayout.d? = null

    private var taskCallback: BaseTask.Callback<TaskResult>? = null

    abstract inner class TabItem : NavigationEntry {
        /**
         * Tab items supply no ScreenInfo unless a subclass overrides this.
         */
        override fun createAdapter(): ScreenInfo? = null
    }

    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {

        override fun getCount(): Int {
            return adapters.size
        }

        override fun getItem(position: Int): Any {
            return adapters[position]
        }

        /**
         * Ids are positions, so they aren't stable if the tab array changes order.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is never reused, so a new view is built on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val adapter: NavigationEntry = adapters[position]
            val context = parent.context
            return adapter.createView(context, position)
        }

        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private fun uploadPendingUserProfilePhoto() {
        lifecycleScope.launch {
            // Nothing to do when no photo is pending for "user-profile"; the coroutine ends
            // without touching the UI.
            val photoFile = PhotoFileHelper.findPendingPhoto(applicationContext, "user-profile") ?: return@launch

            // The fragment may change while the upload runs, so its type and view are checked both
            // before and after the await.
            if (currentFragment is ProfilePhotoOwner && currentFragment?.view != null) {
                (currentFragment as ProfilePhotoOwner).showPhotoProgress(true)
            }

            val success = async {
                UploadProfilePhotoJob(this@BottomNavigationActivity, photoFile).go()
            }.await()

            if (currentFragment is ProfilePhotoOwner && currentFragment?.view != null) {
                (currentFragment as ProfilePhotoOwner).showPhotoProgress(false)
            }

            // The error dialog doesn't depend on which fragment is current, but the reload only
            // runs when a photo owner with a live view is still showing.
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

    override val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycle.coroutineScope

    /**
     * The context passed in must not be null, since it is cast to Context for loading the account.
     * The dot badge shows only for a signed-in account with unread news and the badge setting on.
     * Every other case, including signed out, hides it.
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

    override fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        // Below Android M no request is made and no result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onContentRefreshed() {}

    fun selectStartTab() {
        var startTab: TabInfo? = null
        lifecycleScope.launch {
            startTab = viewModel.loadStartTab()
        }
        // The launched block starts on the main dispatcher right away, so the tab may already be known here
        val tab = startTab
        // When the tab isn't known yet, the current selection is left as it is.
        if (tab != null) {
            binding.bottomNavigation.selectedItemId = BottomNavigationTabs.menuItemId(tab.tabIndex)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {}

    fun showScreen(info: ScreenInfo, intent: Intent) {
        // The extra must be set before createFragment so the new fragment can read it from the
        // intent.
        if (ScreenRegistry.instance().screenInfo(ScreenId.NewsFeedEmbeddedPage) == info) {
            intent.putExtra("others_passed_request_code", 1020)
        }
        val fragment = info.createFragment(intent, this)
        // The fragment class name serves as both the tag and the back stack entry name.
        val name = fragment.javaClass.name
        val transaction = supportFragmentManager.m()
        transaction.r(R.id.fragment_container, fragment, name)
        transaction.addToBackStack(name)
        transaction.h()
    }

    override fun navigateBack(checkFragment: Boolean) {
        val fragment = currentFragment
        // With no fragment showing, back selects the News tab instead of leaving.
        if (fragment == null) {
            binding.bottomNavigation.selectedItemId = BottomNavigationTabs.menuItemId(NavigationTab.News.index)
            return
        }
        // When asked to check, a NavigationFragment may consume back itself, and nothing else then
        // happens.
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
        StatusBarHelper.applyTo(this)
        setupViews()
    }

    override fun onFragmentResumed(fragment: NavigationFragment) {
        // Only fragments that opt in change the navigation state when they resume.
        if (fragment.updatesNavigation()) {
            syncNavigation(fragment)
        }
    }

    override fun syncSettings(enabled: Boolean) {
        SettingsSyncTask(null, null, applicationContext, enabled).execute()
    }

    override fun shouldShowPermissionRationale(permission: String): Boolean {
        // Below Android M there is never a rationale to show.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) shouldShowRequestPermissionRationale(permission) else false
    }

    override fun provideFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    /**
     * Any touch-down hides both hint popups, and the event is still dispatched so the touch
     * reaches the views below. Either popup may be absent from the layout.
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
        val fragment = currentFragment
        return if (fragment is ResultHandler) fragment else null
    }

    override fun handleLaunchIntent() {
        if (shouldHandleIntent()) {
            prepareIntentHandling()
            IntentRouter.route(intent, this)
        }
    }

    override fun setupContentView() {
        val layout = binding.root
        setContentView(layout)
    }

    override fun cameraPermissionDeniedAction(isPermanentlyDenied: Boolean) {
        // Tied to the activity's lifecycle, so the denied screen isn't shown once the activity is
        // destroyed.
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
     * A result code of 5008 wins over any request code, so it is tested before request code 1000.
     * A result code of 5006 is only reached when the request code isn't 1000.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 5008) {
            onAccountStateChanged()
            viewModel.reload()
        } else if (1000 == requestCode) {
            if (resultCode == RESULT_OK) {
                handlePhotoResult()
            } else {
                // A cancelled or failed capture drops the pending photo so it isn't uploaded
                // later.
                PhotoFileHelper.discardPendingPhoto(applicationContext)
            }
        } else if (5006 == resultCode) {
            val handler = currentFragment as? ResultHandler
            handler?.onResult(intent)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private lateinit var LOG_TAG: String
    }
}

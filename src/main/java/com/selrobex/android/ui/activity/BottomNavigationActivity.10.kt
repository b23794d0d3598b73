package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityDelegate
import com.selrobex.android.ActivityHost
import com.selrobex.android.FragmentHost
import com.selrobex.android.NavigationListItem
import com.selrobex.android.contracts.BindingHost
import com.selrobex.android.contracts.ViewModelOwner
import com.selrobex.android.data.local.LocalDataSource
import com.selrobex.android.helpers.ActivityDelegateHelper
import com.selrobex.android.navigation.model.Section
import com.selrobex.android.navigation.registry.SectionRegistry
import com.selrobex.android.navigation.registry.SectionType
import com.selrobex.android.shared.ui.R
import com.selrobex.android.ui.ActivityType
import com.selrobex.android.ui.BottomNavigationTab
import com.selrobex.android.ui.ScreenHost
import com.selrobex.android.ui.callbacks.ActivityCallbacks
import com.selrobex.android.ui.fragments.FragmentContainerHost
import com.selrobex.android.ui.fragments.PhotoPicker
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import kotlinx.coroutines.launch

class BottomNavigationActivity:
    BaseTransitionActivity(),
    ScreenHost,
    FragmentHost,
    ActivityHost,
    FragmentContainerHost,
    BindingHost,
    ViewModelOwner,
    ActivityCallbacks.Listener,
    BottomNavigationActivityViewModel.BottomNavigationHost {

    private var sideNavAdapter: InvalidSubsDialogListener? = null
    private val accountChangeListener = AccountChangeListener()
    private var drawerListener: DrawerLayout.d? = null

    override fun onResume() {
        super.onResume()
        val scope = lifecycleScope
        android.support.v4.main.a.a(this)
        // All steps run one after another in this coroutine. lifecycleScope cancels it when the
        // activity is destroyed, so later steps may never run.
        scope.launch {
            runFragmentTask(this@BottomNavigationActivity)
            loadUserDataSuspend(this@BottomNavigationActivity)
            invokeOnResumeRefresh(this@BottomNavigationActivity)
            val finalContext = applicationContext
            refreshBadge(finalContext)
            awaitPendingInit(this@BottomNavigationActivity)
            // Both the saved tab index and the section below come from the same navigation state
            // read.
            val navigationState = getSettingsRepository().getNavigationState(applicationContext)
            val savedTabIndex = navigationState.tabIndex
            val selectedTabIndex = getBinding2().bottomNavigation.let {
                findSelectedIndexOf(this@BottomNavigationActivity, it)
            }
            // When the flag is set, select the saved tab once and clear the flag
            if (intent.getBooleanExtra("just_refreshed_exercise_from_dashbord", false) && savedTabIndex != selectedTabIndex) {
                getBinding2().bottomNavigation.selectedItemId = BottomNavigationTab.menuItemIdAt(navigationState.tabIndex)
                // The intent outlives this resume. Without resetting the extra, every later resume
                // would force the saved tab again over the user's own choice.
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
        // Reordering or inserting PermissionRequest constants changes the request codes sent here.
        startActivityForResult(intent, permissionRequest.ordinal)
    }

    fun toggleNavigationDrawer() {
        lifecycleScope.launch {
            if (getBinding2().drawerLayout.A(getBinding2().sideNavigationView)) {
                getBinding2().drawerLayout.d(getBinding2().sideNavigationView)
            } else {
                // A pending section is handed to runAdapterOperation only when the first check
                // fails, and before the drawer call that follows.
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

    abstract inner class TabItem : NavigationListItem {

        /**
         * Items without a section return null, and clicking such an item opens nothing.
         */
        open fun getAdapter(): Section? = null
    }

    abstract inner class SideNavigationSectionItem(
        iconRes: Int,
        labelRes: Int,
        tab: Section?
    ) : TabItem() {
        private var adapter: Section? = null
        private var iconRes: Int = 0
        private var labelRes: Int = 0

        /**
         * setSection is open and runs from this constructor, so a subclass override executes
         * before the subclass's own properties are initialized.
         */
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

        fun clicked(adapter: Section?, intent: Intent) {
            // Each click posts a new runnable after a fixed 300 ms delay on the main looper, so
            // two quick clicks open the section twice. A null section is checked only inside the
            // delayed block and then does nothing.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    {
                        if (adapter != null) {
                            lifecycleScope.launch {
                                // When the account is not linked and the clicked section equals
                                // the registry's Professional section, the section is not opened;
                                // the view model only marks NPS as shown.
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
         * Side navigation rows are always clickable; TabAdapter.isEnabled reads this value per
         * row.
         */
        override val isEnabled: Boolean
            get() = true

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

        override fun createView(context: Context, position: Int): View {
            // Inflating with a null root drops the layout params declared on the item's root view.
            return View.inflate(context, R.layout.side_navigation_item, null).let {
                it.findViewById<ImageView>(R.id.side_navigation_icon)
                    .setImageResource(getIconRes())

                it.findViewById<TextView>(R.id.side_navigation_title)
                    .apply {
                        text = context.getString(getLabelRes())
                        // Colors are resolved from the activity, not the passed context, so the
                        // activity's theme decides them.
                        setTextColor(ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_text))
                    }

                val colorInt = ContextCompat.getColor(this@BottomNavigationActivity, R.color.side_navigation_icon)
                it.findViewById<ImageView>(R.id.side_navigation_icon)
                    .apply {
                        // SRC_IN replaces the icon's colors with colorInt and keeps its alpha, so
                        // any drawable shows in one tint.
                        setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
                    }

                it
            }
        }
    }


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

                    // The coroutine receives the activity and the passed context and runs after
                    // this view is returned.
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
                            text = context.getString(getLabelRes())
                        }

                    it
           }
        }
    }

    inner class TabAdapter(private val adapters: Array<TabItem>) : BaseAdapter() {

        override fun getCount(): Int {
            return adapters.size
        }

        override fun getItem(position: Int): Any {
            return adapters[position]
        }

        /**
         * The id is just the position, so ids are not stable if the array order changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is ignored. Every call inflates a new row and, for action items, launches a
         * new color coroutine.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val adapter = adapters[position]
            return adapter.createView(
                parent.context, position
            )
        }

        override fun isEnabled(position: Int): Boolean {
            return adapters[position].isEnabled
        }
    }
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    companion object {
        private val LOG_TAG = ""
    }
}

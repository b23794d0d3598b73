package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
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
import com.selrobex.android.ui.ScreenHost
import com.selrobex.android.ui.Screens
import com.selrobex.android.ui.components.listeners.StateListener
import com.selrobex.android.ui.fragments.BottomNavFragment
import com.selrobex.android.ui.fragments.FragmentContainerHost
import com.selrobex.android.utils.AppUtils
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch

class BottomNavigationActivity : BaseTransitionActivity(), ScreenHost, FragmentManagerOwner, ActivityOwner,
    FragmentContainerHost, BindingProvider, NavigationStateProvider, StateListener,
    BottomNavigationActivityViewModel.BottomNavigationHost {
    private var currentFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private val accountChangeListener = object : AccountChangeListener {
        override fun onRegistered() {
            showFoodJournalFragment()
        }
    }
    private val mealChangeListener =
        object : MealChangeListener {
            override fun onFinishMeal(isLoggedInNow: Boolean, selectedTabIx: MealType, selectedTabDisplayName: String) {
            }
        }

    // Updates the bottom navigation state for the displayed fragment
    private fun updateBottomNavVisibility() {
        val isFeed = foodJournalFragment is BottomNavFragment
        BottomBarAnimator.toggle(binding2.bottomNavigation, isFeed)
    }

    private fun showPremiumWelcomeIfRequested() {
        if (intent.extras?.getBoolean("should_launch_premium_welcome", false) == true) {
            launchScreen(Screens.premiumWelcome(), Intent())
            // Clearing the flag stops the welcome screen from launching again when the same intent
            // is processed later.
            intent.putExtra("should_launch_premium_welcome", false)
        }
    }

    private fun applyBannerState(trigger: NpsSurveyTrigger) {
        // The banner is shown only when the view model reports it for this trigger. A missing
        // banner layout is skipped.
        binding2.npsBannerLayout?.bannerContainer?.setVisible(viewModel.isNpsBannerShownFor(trigger))
    }

    private fun resetViewModelState() {
        viewModel.clearNps()
    }

    private fun acceptMenuItem(menuItem: MenuItem): Boolean {
        return true
    }

    private fun launchImageCapture(context: Context) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no image file is returned, no camera intent is started.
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
            // These grants let the camera app write the photo to the output URI.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Request code 1000 identifies this capture when the result comes back.
            startActivityForResult(
                captureIntent,
                1000,
            )
        }
    }

    // clicked on widget button
    private suspend fun startedFromWidgetActions(intent: Intent): CalorieWidgetService.WidgetAction {
        var widgetAction: CalorieWidgetService.WidgetAction = CalorieWidgetService.WidgetAction.NONE
        // Without extras, or with an empty action string, NONE is returned and no sync or tracking
        // happens.
        if (hasNoExtras(intent)) return widgetAction

        val lastAction = intent.extras?.getString("widget_action_button_clicked")
        if (TextUtils.isEmpty(lastAction)) return widgetAction

        // A null from the extras maps to NONE.
        widgetAction = lastAction?.let {
            CalorieWidgetService.WidgetAction.fromValue(it)
        } ?: CalorieWidgetService.WidgetAction.NONE

        // Sync and analytics run only when a non-empty action string was present.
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
        if (viewModel.navigationState().isScrollPending()) {
            binding2.contentContainer.G(binding2.contentAnchor)
            // Clearing the flag makes the adjustment run once per pending request.
            viewModel.navigationState().setScrollPending(false)
        }
    }

    private suspend fun submitPredictedGoalDateRdi() {
        // Runs only for guest users; everyone else returns without reading the data store.
        if (!this.isGuestUser()) return
        val appCtx = this.applicationContext
        val dsMgr = DataStoreFactory().create(appCtx)
        // A null or empty stored response means nothing is submitted.
        val predictedGoalDateResponse = dsMgr.getPredictedGoalDateJson(appCtx) ?: return
        if (TextUtils.isEmpty(predictedGoalDateResponse)) return
        val abTestDefinitionKey = DataStoreFactory().create(appCtx).getAbTestDefinitionKey(appCtx)
        val gsonBuilder = GsonBuilder()
        // PredictedGoalDate is parsed through its own Deserializer, so this adapter must be
        // registered before fromJson.
        gsonBuilder.registerTypeAdapter(PredictedGoalDate::class.java, PredictedGoalDate.Deserializer())
        val gson = gsonBuilder.create()
        val deserializable = gson.fromJson(predictedGoalDateResponse, PredictedGoalDate::class.java)
        // The stored date int and today's date from AppUtils.getCurrentDateInt are both sent.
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

    private fun popFragmentIfNotRoot(supportFragmentManager: androidx.fragment.app.FragmentManager): Boolean {
        // popBackStack with flag 0 pops down to the root entry but keeps it. With one entry or
        // none, nothing is popped and false is returned, so the caller handles back itself.
        return (supportFragmentManager.getBackStackEntryCount() > 1).also { hasBackStack ->
            if (hasBackStack) supportFragmentManager.popBackStack(viewModel.navigationState().getRootBackStackId(), 0)
        }
    }

    abstract inner class TabItem : TabListItem {
        override fun createAdapter(): TabContentAdapter? = null
    }

    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = adapters[position]

        /**
         * Item ids are positions, so they change if the tab order changes.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * The recycled view is ignored, so every call builds a new view.
         */
        override fun getView(
            position: Int,
            view: View?,
            parent: ViewGroup,
        ): View = adapters[position].createView(parent.context, position)

        /**
         * Per the BaseAdapter contract, a disabled tab cannot be clicked.
         */
        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    companion object {
        private val LOG_TAG = BottomNavigationActivity::class.java.simpleName
        private val BOTTOM_NAV_TABS_KEY = "BOTTOM_NAV_TABS_KEY"

        private fun showPremiumTabTooltipIfNeeded(activity: BottomNavigationActivity) {
            // lifecycleScope cancels this when the activity is destroyed.
            activity.lifecycleScope.launch {
                activity.showPremiumTabTooltip()
            }
        }
    }
}

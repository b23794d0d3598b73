/*
 * Hosts the settings screen and keeps its view model in step with events from outside the screen.
 * Three broadcast receivers are registered in onCreate and unregistered in onDestroy. Depending on
 * the broadcast, they reload data, announce an app pause, or reload settings and markets and then
 * restart the activity. A ResultReceiver handed to the base connector class gets the outcome of
 * connecting an activity source. Login screens are launched for a result with a request code that
 * this class later consumes.
 */
package com.selrobex.android.features.feature_settings.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.BaseActivitySourceConnectorFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.google.android.gms.fitness.data.DataType

import com.google.android.gms.fitness.FitnessOptions

import analytics.AnalyticsSource

import kotlinx.coroutines.launch

import bindings.NewSettingsBinding
import com.selrobex.android.R

open class NewSettingsFragment : BaseActivitySourceConnectorFragment(SettingsNavigation.settingsEntry) {
    enum class CameFromSource : AnalyticsSource, ICameFromSource {
        Settings;

        override val analyticsString: String
            get() = ""
    }

    private val viewModel: SettingsFragmentViewModel by viewModels()
    private var binding: NewSettingsBinding? = null

    /**
     * The handler on the main looper makes onReceiveResult run on the main thread, where the view
     * model and fragment calls are made. A bundle without an IActivitySource under the expected
     * key is ignored.
     */
    private val activitySourceReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val actSource = (resultData.getSerializable("serializable_activity_source") as? IActivitySource)
                ?: return
            // Garmin takes the view model's resume path. Every other source is first connected
            // inside a coroutine, and reloadData runs only after connect returns, so the reload
            // sees the new connection.
            if (actSource.toCustomOrdinal() == ActivitySourceEnumMappingKey.Garmin.customOrdinal) {
                viewModel.onResume()
            } else {
                launch {
                    actSource.connect(this@NewSettingsFragment)
                    viewModel.reloadData()
                }
            }
        }
    }

    /**
     * Reloads data and then broadcasts an app pause. requireContext throws if the fragment is no
     * longer attached when the broadcast arrives.
     */
    private val settingsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.reloadData()
            BroadcastSupportHolder.broadcastSupport.broadcastAppPaused(requireContext())
        }
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.reloadData()
        }
    }

    /**
     * Does nothing unless the fragment is active. A null context falls back to the application
     * context, and settings and markets are reloaded in that order before the activity restarts.
     */
    private val appLanguageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (this@NewSettingsFragment.isFragmentActive()) {
                launch {
                    ApplicationUtilsHolder.applicationUtils.loadSettings(context ?: requireContext().applicationContext)
                    MarketCollection.reload(context ?: requireContext().applicationContext)
                    restartActivity()
                }
            }
        }
    }

    /**
     * Reuses the current activity's intent, or an empty one if there is none, so the restarted
     * screen keeps the same extras. The old activity is finished before the new one is started.
     */
    private fun restartActivity() {
        val intent = activity?.intent ?: Intent()
        activity?.finish()
        startActivity(intent)
    }

    override fun startDataLoad() = Unit

    override fun isCachedContentAvailable(): Boolean = true
    override fun getViewModelClass(): Class<*> = SettingsFragmentViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun redirectToFoodJournal() = Unit

    override fun clearState() = Unit

    override fun onRefreshRequested() = viewModel.reloadData()

    override fun onLoginRequired(intent: Intent?) {
        // The request code comes from the page_request_code extra and defaults to 65000. A login
        // intent without that extra is launched with 65000, and handleActivityResult then reports
        // that result as handled without further processing.
        val startIntent = intent ?: Intent()
        goToScreenForResult(
            startIntent,
            startIntent.getIntExtra("page_request_code", 65000)
        )
    }

    /**
     * Once the view model reports loaded, this has the side effect of broadcasting a meal-added
     * event for all meal types, starting from the week's start day. It then returns the base class
     * answer.
     */
    override fun isFlagEnabled(): Boolean {
        if (viewModel.loaded) BroadcastSupport.broadcastMealAdded(
            requireContext(),
            Utils.getWeekStartDay(),
            MealType.All,
            true
        )
        return super.isFlagEnabled()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    override fun getToolbarState() = this@NewSettingsFragment

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun getScreenTitle() = resources.getString(R.string.settingsTitle)

    /**
     * Data is prepared before the receivers are registered. Each receiver registered here must
     * also be unregistered in onDestroy, which mirrors this list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.prepareData()

        BroadcastSupport.registerReceiver(
            requireContext(),
            settingsChangeReceiver,
            BroadcastSupport.settingsChangeAction()
        )
        BroadcastSupport.registerReceiver(requireContext(), refreshReceiver, BroadcastSupport.refreshAction())

        BroadcastSupport.registerReceiver(
            requireContext(),
            appLanguageReceiver,
            BroadcastSupport.appLanguageAction()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NewSettingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun setupViews() = Unit

    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(requireContext(), settingsChangeReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), refreshReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), appLanguageReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding views after they are destroyed; it
        // stays null until the next onCreateView.
        binding = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return if (requestCode == 65000) {
            true
        } else super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun getResultReceiver(): ResultReceiver = activitySourceReceiver

    /**
     * In FitnessOptions, access 1 means write and 0 means read, so nutrition, calories expended
     * and weight are each requested for both.
     */
    override fun getSignInOptions(): FitnessOptions = FitnessOptions.builder()
        .addDataType(
            DataType.TYPE_NUTRITION,
            1
        )
        .addDataType(
            DataType.TYPE_CALORIES_EXPENDED,
            1
        )
        .addDataType(DataType.TYPE_WEIGHT, 1)
        .addDataType(
            DataType.TYPE_NUTRITION,
            0
        )
        .addDataType(
            DataType.TYPE_CALORIES_EXPENDED,
            0
        )
        .addDataType(
            DataType.TYPE_WEIGHT,
            0
        )
        .build()

    companion object {
        private const val SETTINGS_VIEW_NAME = "settings_view"
        private const val TAG = "SettingsFragment"
    }
}

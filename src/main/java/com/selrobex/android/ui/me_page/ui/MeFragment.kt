package com.selrobex.android.ui.me_page.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsSource
import app.factories.WidgetComponentProvider
import databinding.MeFragmentBinding
import com.selrobex.android.CounterApplication
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavIntentHandler
import com.selrobex.android.ui.bottom_nav.ui.BottomNavViewModelActions
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.me_page.routing.MeFragmentRouter
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import results.ActivityResultReceiver

/**
 * The Me tab of the main screen: account header, the day's food/exercise/weight dashboard and the
 * list of the user's pages. The view model holds the state; the binders draw it and wire clicks,
 * and the router turns the view model's routing events into navigation.
 */
class MeFragment : AbstractFragment(NavigationTarget.meTab()), ActivityResultReceiver, BottomNavViewModelActions, BottomNavIntentHandler {

    /** Sources the Me page hands on as the "came_from" extra. */
    enum class CameFromSource : AnalyticsSource {
        Me
    }

    val viewModel: MeFragmentViewModel by viewModels()

    internal val dsManager: SuspendDataStore
        get() = WidgetComponentProvider().getUtilityHelper(requireContext())

    internal val iterableHelper: IterableHelper
        get() = (requireActivity().application as CounterApplication).iterableHelper

    private var binding: MeFragmentBinding? = null
    private var binder: MeFragmentBinder? = null

    /** The page's handlers, each run on its broadcast while the page has its view. */
    private val receivers = listOf(
        BroadcastSupport.leanPlumInboxFilter() to receiver { leanPlumInboxChanged() },
        BroadcastSupport.refreshBadgeFilter() to receiver { leanPlumInboxTooltipFlagChanged() },
        IntentFilter(BroadcastSupport.ACTION_CHECK_IN_CHANGED) to receiver { checkInStateChangedReceive() },
        IntentFilter(BroadcastSupport.customMealHeadingsAction) to receiver { customMealHeadingsLoadedReceive() },
        // A weigh-in kept or deleted elsewhere (My weight, the check-in), the day's food or exercise logged, a tracker's read saved, a
        // refresh (Settings sends one after the energy unit is chosen), the weight unit chosen there: the dashboard reads the stored
        // account and day again.
        BroadcastSupport.weightUpdatedFilter().apply {
            listOf(BroadcastSupport.accountUpdatedAction(), BroadcastSupport.ACTION_REFRESH, BroadcastSupport.ACTION_FOOD_JOURNAL_CHANGED,
                BroadcastSupport.ACTION_REFRESH_EXERCISE, BroadcastSupport.getThirdPartyDataChangedAction(),
                BroadcastSupport.ACTION_WEIGHT_UNIT_CHANGED).forEach(::addAction)
        } to receiver { viewModel.reloadData() },
        // Premium loaded or changed (the foreground refresh, a purchase, a sign-out): the account line follows it.
        IntentFilter(BroadcastSupport.ACTION_PREMIUM_CHANGED) to receiver {
            // A guest as the stored credentials tell, as the data load does (the state may not hold the load's yet).
            val isGuest = Credentials.load(requireContext())?.isActive() != true
            viewModel.onPremiumInfoLoaded(PremiumStatusManager.getInstance().isPremium(), isGuest, dsManager)
        },
    )

    private fun receiver(handler: suspend MeFragment.() -> Unit) = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewLifecycleOwner.lifecycleScope.launch { handler() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val binder = MeFragmentBinder(binding).also { this.binder = it }
        MeFragmentClickBinder(binding, viewModel)
        (activity as? BaseActivity)?.let { MeFragmentRouter(it, this, viewModel.routingEvents) }
        viewModel.viewStateLiveData.observe(viewLifecycleOwner, FunctionObserver(binder::bindViewState))
        binder.checkExerciseVisibility(requireContext(), viewLifecycleOwner.lifecycleScope)
        receivers.forEach { (filter, receiver) -> BroadcastSupport.register(requireContext(), receiver, filter) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.init(fetchCredentials(), PremiumStatusManager.getInstance().isPremium(), dsManager)
            viewModel.setIsUserHasFirstName()
            manageReminderBanner()
        }
    }

    override fun onTabSelected() {
        super.onTabSelected()
        // A tab selected before this page is added (or after it left) has no view model to update.
        if (!isAdded) return
        lifecycleScope.launch {
            viewModel.assignCredentials(fetchCredentials())
            viewModel.setUnreadMessageCount(iterableHelper.fetchInboxMessages().count { !it.isRead })
        }
    }

    /** A guest's News or Reports tap, or the header's create-account path: the view model opens the registration splash. */
    override fun handleIntent(intent: Intent) = viewModel.handleIntent(intent)

    /** The main screen shows a profile photo's upload here while it runs. */
    override fun setLoading(loading: Boolean) {
        viewModel.setUploadingProfilePhoto(loading)
    }

    /** After the profile photo changed: the header reads the stored photo again. */
    override suspend fun loadTabs() {
        viewModel.onAvatarUpdated(fetchCredentials())
    }

    override suspend fun refreshTabs() {
        viewModel.assignCredentials(fetchCredentials())
    }

    override fun onDestroyView() {
        receivers.forEach { (_, receiver) -> BroadcastSupport.unregister(requireContext(), receiver) }
        binder = null
        binding = null
        super.onDestroyView()
    }

    /**
     * The reminder banner shows until the user taps it once; the tap is remembered, the banner
     * hidden and the reminders screen opened.
     */
    internal suspend fun manageReminderBanner() {
        val banner = binding?.meReminderBanner ?: return
        if (dsManager.getHasClickedMeScreenReminderBanner()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        banner.setOnClickListener { v ->
            viewLifecycleOwner.lifecycleScope.launch { hideBannerAndGoToScreen(v as FrameLayout) }
        }
    }

    /**
     * 1007: the weigh-in screen that MeFragmentRouter opens from the dashboard's weight card. An OK
     * result saves the weight it returns; missing extras fall back to 0.0 kg, an empty journal,
     * not a start weight, today's date and WeightType.NEW.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode != 1007 || resultCode != Activity.RESULT_OK) return false
        viewModel.saveCurrentWeight(
            data.getDoubleExtra("CURRENT_KG", 0.0),
            data.getDoubleExtra("GOAL_KG", 0.0),
            data.getStringExtra("JOURNAL") ?: "",
            data.getBooleanExtra("IS_START_WEIGHT", false),
            data.getIntExtra("others_weigh_in_chosen_date", Utils.getTodayDateInt()),
            WeightType.fromOrdinal(data.getIntExtra("others_weight_type", WeightType.NEW.ordinal)),
            false
        ).invokeOnCompletion {
            lifecycleScope.launch { MeFragmentWeightUpdateAction(this@MeFragment)() }
        }
        return true
    }

    internal fun goToScreenX1(intent: Intent) {
        launchScreen(GlobalNavigatorKey.RemindersComposeFragment, intent)
    }
}

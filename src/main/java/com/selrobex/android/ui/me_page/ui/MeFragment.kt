package com.selrobex.android.ui.me_page.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsSource
import app.factories.WidgetComponentProvider
import app.ui.binding.ArticleDetailBinding
import com.selrobex.android.CounterApplication
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.me_page.routing.MeFragmentRouter
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import kotlinx.coroutines.launch

/**
 * The Me tab of the main screen: account header, the day's food/exercise/weight dashboard and the
 * list of the user's pages. The view model holds the state; the binders draw it and wire clicks,
 * and the router turns the view model's routing events into navigation.
 */
class MeFragment : AbstractFragment(NavigationTarget.meTab()) {

    /** Sources the Me page hands on as the "came_from" extra. */
    enum class CameFromSource : AnalyticsSource {
        Me
    }

    val viewModel: MeFragmentViewModel by viewModels()

    internal val dsManager: SuspendDataStore
        get() = WidgetComponentProvider().getUtilityHelper(requireContext())

    internal val iterableHelper: IterableHelper
        get() = (requireActivity().application as CounterApplication).iterableHelper

    private var binding: ArticleDetailBinding? = null
    private var binder: MeFragmentBinder? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ArticleDetailBinding.inflate(inflater, container, false)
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
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.init(fetchCredentials(), PremiumStatusManager.getInstance().isPremium(), dsManager)
            viewModel.setIsUserHasFirstName()
            manageReminderBanner()
        }
    }

    override fun onTabSelected() {
        super.onTabSelected()
        lifecycleScope.launch {
            viewModel.assignCredentials(fetchCredentials())
            viewModel.setUnreadMessageCount(iterableHelper.fetchEmbeddedMessages())
        }
    }

    override fun onDestroyView() {
        binder = null
        binding = null
        super.onDestroyView()
    }

    /**
     * The reminder banner shows until the user taps it once; the tap is remembered, the banner
     * hidden and the reminders screen opened.
     */
    internal suspend fun manageReminderBanner() {
        val banner = binding?.sectionC?.note ?: return
        if (dsManager.getHasClickedMeScreenReminderBanner()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        banner.setOnClickListener { v ->
            viewLifecycleOwner.lifecycleScope.launch { hideBannerAndGoToScreen(v as FrameLayout) }
        }
    }

    internal fun goToScreenX1(intent: Intent) {
        launchScreen(GlobalNavigatorKey.RemindersComposeFragment, intent)
    }
}

/*
 * Shows three grids of badges (starter, food log and weigh-in) and opens a progress dialog when a
 * badge is tapped. Local broadcast receivers are registered in onCreate and removed in onDestroy.
 * They re-query the view model when a streak changes, and they send badge notifications to the
 * weigh-in or food journal screens. onViewCreated builds one adapter per section and gives each
 * list a three-column grid with spacing. It then passes view-state updates through a binder into
 * those adapters. A weigh-in started from the dialog comes back through onActivityResult under
 * request code 1007, where a worker task saves it and its listener refreshes the badges.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.Analytics
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.DimensionUtils
import com.selrobex.android.R.layout as FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet
import com.selrobex.android.ui.my_achievements.routing.MyAchievementsRouter
import com.selrobex.android.ui.my_achievements.viewmodel.MyAchievementsViewModel
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import databinding.FragmentMyAchievementsBinding
import injection.PreferencesFactory
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * Fragment for "My Achievements".
 *
 * Displays 3 sections of badges.
 */
class MyAchievementsFragment : AbstractFragment(FragmentLayouts.myAchievements),
    BadgeListAdapter.OnBadgeClickListener {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later access goes through a
     * null-safe call and does nothing once the view is gone.
     */
    private var binding: FragmentMyAchievementsBinding? = null
    private val viewModel: MyAchievementsViewModel by viewModels()
    /**
     * One receiver serves both streak actions registered in onCreate; on each broadcast it calls
     * the view model inside a coroutine and discards the returned value.
     */
    private val streakCountUpdated: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            launch {
                viewModel.isNonStarterBadgesShown()
            }
        }
    }

    /**
     * Drives the save started in onActivityResult: onPreExecute broadcasts the start and shows the
     * indicator, and onPostExecute hides it, broadcasts the save only while the fragment still has
     * a context, then asks the view model to reload badges.
     */
    private var workerTaskListener: WorkerTask.TaskCallback<RemoteOpResult> =
        object : WorkerTask.TaskListener<RemoteOpResult> {
            override suspend fun onPostExecute(result: RemoteOpResult) {
                hideLoadingIndicator()
                context?.let { BroadcastSupport.sendWeightSaved(it) }
                viewModel.refreshBadges()
            }

            override fun onPreExecute() {
                // requireContext throws if the fragment is detached when the task starts, unlike
                // the context check in onPostExecute.
                BroadcastSupport.sendWeightSaveStarted(requireContext())
                showLoadingIndicator()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // badgeNotificationReceiver is declared below but is a property initializer, so it already
        // exists when onCreate runs; every registration here is matched by an unregister in
        // onDestroy.
        BroadcastSupport.registerLocalReceiver(requireContext(), streakCountUpdated, "intent_update_weigh_in_streak")
        BroadcastSupport.registerLocalReceiver(requireContext(), streakCountUpdated, "intent_update_food_log_in_streak")
        BroadcastSupport.registerLocalReceiver(requireContext(), badgeNotificationReceiver, "intent_show_badge_notification")
    }

    /**
     * Forwards only the badge name and type in a fresh intent; a null or unrecognised type opens
     * nothing. The keys here are "weigh_in" and "food_log", while onBadgeItemClick switches on
     * "log_food".
     */
    private val badgeNotificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val badgeType = intent?.getStringExtra("badge_type")
            val nextIntent = Intent().apply {
                putExtra("badge_name", intent?.getStringExtra("badge_name"))
                putExtra("badge_type", badgeType)
            }
            when (badgeType) {
                "weigh_in" -> showWeighIn(nextIntent)
                "food_log" -> showFoodJournal(nextIntent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMyAchievementsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no broadcast reaches the fragment after it is
        // destroyed.
        BroadcastSupport.unregisterLocalReceiver(requireContext(), streakCountUpdated)
        BroadcastSupport.unregisterLocalReceiver(requireContext(), badgeNotificationReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onBackPressed(): Boolean {
        // Consumes back only when the "go_back_to_diary" argument is true, finishing with result
        // code 2; missing arguments fall through to the default handling.
        if (arguments?.getBoolean("go_back_to_diary") == true) {
            finishWithResult(Intent(), 2)
            return true
        }
        return super.onBackPressed()
    }

    override fun hasBottomNavigation(): Boolean = false

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.MyAchievements

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Cancel

    override fun onBadgeItemClick(badge: Badge) {
        launch {
            // Only the two streak badge types read a stored count; every other type starts from 0
            // and so shows 0 percent.
            val currentValue = when (badge.badgeType) {
                "log_food" -> preferences().getFoodLogStreakCount()
                "weigh_in" -> preferences().getWeighInStreakCount()
                else -> 0
            }

            // The division is done in doubles and then truncated, so a streak of 3 against a goal
            // of 7 gives 42.86 and then 42. A goal of 0 yields Infinity (Int.MAX_VALUE) or NaN (0)
            // before the conversion.
            val percentage =
                (currentValue.toDouble() / badge.finalGoalInt.toDouble() * 100).toInt()

            val progress = when (badge.badgeType) {
                "log_food" -> getString(StringIds.foodLogBadgeProgress)
                "weigh_in" -> getString(StringIds.solriLorBadgeProgress)
                else -> ""
            }

            // The dialog receives this as its button action. Food-log badges open the food journal
            // with an empty intent, weigh-in badges open the weigh-in screen, and any other type
            // gets a no-op.
            val buttonAction: () -> Unit = when (badge.badgeType) {
                "log_food" -> {
                    {
                        AnalyticsTracker.track("badge_info")
                        showFoodJournal(Intent())
                    }
                }

                "weigh_in" -> {
                    {
                        this@MyAchievementsFragment.launch {
                            avoProvider().getAvo().a1("badge_info")
                            Analytics.trackEvent("badge_info")
                            Utils.updateCurrentDate()

                            val account = CommonVariables.getInstance(Utils.todayDateInt())
                                .account

                            // The account is saved to preferences only when one exists; without it
                            // the weight extra below falls back to 0.0.
                            if (account != null) {
                                PreferencesFactory()
                                    .create(requireContext())
                                    .saveAccount(requireContext(), account.serialize())
                            }

                            val intent = Intent()
                                .putExtra(
                                    "others_weight_value",
                                    CommonVariables.getInstance(Utils.todayDateInt())
                                        .account?.currentWeightKg ?: 0.0
                                )
                                .putExtra(
                                    "others_weight_type",
                                    WeightType.NEW.ordinal
                                )
                                .putExtra(
                                    "others_is_journal_entry",
                                    true
                                )
                            // Must equal the code checked in onActivityResult, which is where the
                            // returned weight gets saved.
                            val requestCode = 1007
                            showWeighInForResult(
                                intent,
                                requestCode
                            )
                        }
                    }
                }

                else -> {
                    {}
                }
            }

            Log.d("getBadgeType", "myachievements getBadgeType: ${badge.badgeType}")
            Log.d("getBadgeType", "myachievements getBadgeTypeForAvo: ${badge.badgeTypeForAvo}")
            // Badge analytics are sent only while the fragment is attached, because
            // getAnalyticStatus needs a context.
            context?.let {
                val avo = avoProvider().getAvo()
                val analyticsStatus = badge.getAnalyticStatus(it)
                avo.y1(analyticsStatus, badge.badgeTypeForAvo)
            }
            // Always opened with isNonStarterBadgesShown set to false from this screen.
            MyAchievementsBadgeDialog(
                badge = badge,
                percentage = percentage,
                progress = progress,
                isNonStarterBadgesShown = false,
                buttonAction = buttonAction
            )
                .show(childFragmentManager, "MyAchievementsBadgeDialog")
        }
    }

    override fun onPostStart() {
        super.onPostStart()
    }

    /**
     * Returns true only after starting a save for a successful 1007 result. A cancelled 1007
     * result returns false without reaching super, and every other request code goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        var stopAdditionalProcess = false
        // 1007: the weigh-in screen opened from a badge dialog
        if (requestCode == 1007) {
            if (Activity.RESULT_OK == resultCode) {
                // Missing extras fall back to 0.0 for both weights, an empty journal, today's date
                // and the NEW weight type.
                weightEntrySaver().save(
                    workerTaskListener,
                    requireContext().applicationContext,
                    data.getDoubleExtra("CURRENT_KG", 0.0),
                    data.getDoubleExtra("GOAL_KG", 0.0),
                    data.getStringExtra("JOURNAL") ?: "",
                    data.getBooleanExtra("IS_START_WEIGHT", false),
                    data.getIntExtra("others_weigh_in_chosen_date", Utils.todayDateInt()),
                    WeightType.fromOrdinal(
                        data.getIntExtra(
                            "others_weight_type",
                            WeightType.NEW.ordinal
                        )
                    )
                )
                stopAdditionalProcess = true
            }
        } else {
            stopAdditionalProcess = super.onActivityResult(requestCode, resultCode, data)
        }

        return stopAdditionalProcess
    }

    override fun onResume() {
        super.onResume()

        // The shared action bar title is reapplied on every resume, because other screens may have
        // changed it.
        activity?.findViewById<TextView>(ViewIds.actionBarTitle)?.apply {
            visibility = View.VISIBLE
            text = getString(StringIds.myAchievementsTitle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The router observes the view model's routing LiveData for navigation events.
        MyAchievementsRouter(this, viewModel.routingLiveData)

        val starterAdapter = BadgeListAdapter("starter", this)
        val foodAdapter = BadgeListAdapter("food_log", this)
        val weightAdapter = BadgeListAdapter("weigh_in", this)
        // The order must stay starter, food log, weigh-in, because this list is handed to the
        // binder together with the adapters.
        val allAdapters = listOf(starterAdapter, foodAdapter, weightAdapter)
        binding?.apply {
            val recyclerViews = listOf<RecyclerView>(
                starterBadgeList,
                foodLogBadgeList,
                weighInBadgeList
            )

            val screenWidth = requireContext().resources.displayMetrics.widthPixels

            // Half of the width left after a 272 dp block. For example, on a 1080 px screen where
            // dpToPx returns 816, the result is (1080 - 816) / 2 = 132 px.
            val slotWidth = (screenWidth - DimensionUtils
                .dpToPx(requireContext(), 272f)) / 2

            recyclerViews.forEach { recyclerView ->
                recyclerView.layoutManager =
                    GridLayoutManager(requireContext(), 3)
                // Decorations are added to freshly inflated lists on each onViewCreated, so they
                // do not pile up across view recreations.
                recyclerView.addItemDecoration(
                    MyAchievementsViewModel
                        .GridSpacingDecoration(slotWidth)
                )
            }

            starterBadgeList.adapter = starterAdapter
            foodLogBadgeList.adapter = foodAdapter
            weighInBadgeList.adapter = weightAdapter
            MyAchievementsViewHandler(this, viewModel)
        }

        binding?.let { currentBinding ->
            val binder = MyAchievementsViewBinder(currentBinding, requireContext(), allAdapters)
            // Observing with viewLifecycleOwner stops updates when the view is destroyed, which is
            // also when the binder's binding reference goes stale.
            viewModel.viewState.observe(viewLifecycleOwner, binder::bind)
        }
    }

    override fun setupActionBar() {
        super.setupActionBar()
        val rootBar = supportActivity()?.u1()
        val view = rootBar?.customView
        // Wires the info icon in the action bar's custom view; if the activity, bar, view or icon
        // is missing, nothing is attached.
        view?.findViewById<ImageView?>(ViewIds.gamificationInfoIcon)?.setOnClickListener { v ->
            showGamificationInfoSheet(v)
        }
    }

    private fun showGamificationInfoSheet(view: View) {
        val childFMName = "gamificationInfoBottomSheetDialog"
        // The tag check keeps repeated taps from stacking a second sheet; the analytics call runs
        // in a coroutine while the sheet is shown right away.
        if (childFragmentManager.findFragmentByTag(childFMName) == null) {
            launch {
                val eventName = "my_achievements"
                avoProvider().getAvo().W(eventName)
            }
            val dialog = GamificationInfoBottomSheet.newInstance()
            dialog.show(childFragmentManager, childFMName)
        }
    }
}

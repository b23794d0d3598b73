package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import callouts.CalloutText
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.dialogs.SimpleCallback
import com.selrobex.android.util.Utils
import com.selrobex.inline_callouts.InlineCalloutsStyle
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.IRefreshActiveContents

/**
 * The diary tab of the main screen (BottomNavigationActivity): the selected day's journal, with
 * the meal the user is adding to. The main screen reloads it through [IRefreshActiveContents] and
 * the refresh calls below.
 */
class FoodJournalFragment : AbstractFragment(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournal)),
    IRefreshActiveContents {

    /** The meal the diary is showing and adds to. */
    var selectedMealType: IMealType = MealType.Breakfast
        private set

    /** Set when the diary should bring its exercise section into view once the day is shown. */
    var shouldScrollToExercises = false
        private set

    suspend fun bindMealType(mealType: IMealType) {
        selectedMealType = mealType
        refreshPage()
    }

    /** The exercise widget opened the diary: show the day with its exercises in view. */
    fun inspectExercise() {
        shouldScrollToExercises = true
        refreshPage()
    }

    fun refreshJournal2() {
        refreshPage()
    }

    /** The diary tab is about to be shown again: reload the selected day. */
    fun refreshBeforeShow(context: Context) {
        refreshPage()
    }

    /** An intent reached the main screen while the diary is shown: take its meal and reload. */
    fun handleIncomingIntent(intent: Intent) {
        val mealTypeLocalId = intent.getIntExtra("foods_meal_type_local_id", Int.MIN_VALUE)
        if (mealTypeLocalId != Int.MIN_VALUE && mealTypeLocalId != MealType.All.localOrdinal) {
            selectedMealType = MealType.fromOrdinal(mealTypeLocalId)
        }
        refreshPage()
    }

    override fun refreshActiveContents() {
        refreshPage()
    }

    override fun reloadActiveContents() {
        refreshPage()
    }

    private class BannerContent(
        private val fragment: FoodJournalFragment,
        private val view: ComposeView,
    ) {
        @Composable
        fun composeContent() {
            ThemedContent {
                CalloutText(
                    title = "",
                    message = stringResource(id = StringIds.bannerCalloutText),
                    icon = ImageVector.vectorResource(id = DrawableIds.bannerCalloutIcon),
                    style = InlineCalloutsStyle.GrayThemeStyle,
                    actionText = stringResource(id = StringIds.bannerCalloutAction),
                    onClose = { dismissBanner(fragment) },
                    onActionClick = { onActionClicked(fragment, view) }
                )
            }
        }

        private fun dismissBanner(fragment: FoodJournalFragment) {
            fragment.goToRemindersCompose(Intent())
        }

        private fun onActionClicked(
            fragment: FoodJournalFragment,
            view: ComposeView,
        ) {
            fragment.launch {
                fragment.dsManager.setUseMetric(true)
            }
            // Hidden right away, without waiting for the launched setting change to finish. GONE
            // also frees the banner's layout space.
            view.visibility = View.GONE
        }
    }

    private class ConfirmingAnimatorListener internal constructor(
        private val drawable: AnimationDrawable,
        private val fragment: FoodJournalFragment,
        private val mealType: IMealType
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        /**
         * Stopping alone leaves the drawable on its current frame, so frame 0 is selected to reset
         * it before the meal type is bound again.
         */
        override fun onAnimationEnd(animator: Animator) {
            drawable.stop()
            drawable.selectDrawable(0)
            fragment.launch {
                fragment.bindMealType(mealType)
            }
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    private class ConfirmingAnimationEndListener internal constructor(private val confirmingCallback: ConfirmEntriesCallback) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // INVISIBLE hides the layout but keeps its space, so surrounding views do not shift
            // when the animation ends.
            confirmingCallback.confirmLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Wraps a SimpleCallback as a plain () -> Unit so it can be passed wherever a no-argument
     * lambda is expected.
     */
    private class SimpleCallbackReference internal constructor(private val receiver: SimpleCallback) :
        () -> Unit {
        override fun invoke() {
            receiver.onCancel()
        }
    }

    class ConfirmEntriesCallback {
        lateinit var confirmLayout: View

        private fun hasActiveReminders(fragment: FoodJournalFragment): Boolean {
            val reminders = ReminderItem.getAllReminders(fragment.requireContext())
            // True when at least one stored reminder is enabled, and false for an empty list.
            return reminders.any { it.isEnabled() }
        }

        private suspend fun handleConfirmingSpotSurveyCount(fragment: FoodJournalFragment) {
            // Uses the fragment context when it is attached and requireContext() otherwise, and
            // the recording call below uses the same fallback.
            if (fragment.dsManager.isSpotSurveyDue(fragment.context ?: fragment.requireContext())) {
                val currentDay = Utils.getSelectedDateInt()
                fragment.dsManager.recordSpotSurveyCount(
                    currentDay,
                    fragment.context ?: fragment.requireContext()
                )
            }
        }

    }
}

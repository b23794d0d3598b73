/*
 * Shows the check-in bottom sheet on an activity's or fragment's fragment manager when the stored
 * check-in state says it is due. The two entry points resolve a fragment manager and application
 * context, then showIfDue checks saved state and an existing sheet, claims the prompt through
 * takePathToShow, and re-checks saved state before showing. If the manager was saved in the
 * meantime, release undoes the claim. Both entry points reach the store's read-modify-write steps
 * only through methods that lock the shared mutex.
 */
package com.selrobex.android.ui.goal_checkin

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.checkin.CheckInStateMachine
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object CheckInPromptPresenter {
    // Serialises the store's read-check-write so concurrent callers cannot both pass the
    // due-check; a prompt that wins stamps promptShownAt with today.
    private val mutex = Mutex()

    internal suspend fun showIfDueInActivity(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val context = activity.applicationContext
        showIfDue(fm, context)
    }

    internal suspend fun showIfDueInFragment(fragment: Fragment) {
        // A detached fragment would make requireContext throw, so it returns before touching the
        // manager.
        if (!fragment.isAdded) return
        val fm = fragment.childFragmentManager
        val context = fragment.requireContext().applicationContext
        showIfDue(fm, context)
    }

    private suspend fun showIfDue(fm: FragmentManager, context: Context) {
        // Committing a dialog after state is saved throws, so this is checked before any stamp is
        // taken.
        if (fm.isStateSaved) return
        // The shared tag stops a second sheet from stacking on one already shown.
        if (fm.findFragmentByTag("CheckInPromptBottomSheet") != null) return
        val store = WidgetComponentProvider().getUtilityHelper(context)
        val day = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val path = takePathToShow(store, day) ?: return
        // takePathToShow suspends, so state may be saved meanwhile; the stamp is then cleared so
        // the prompt stays due.
        if (fm.isStateSaved) {
            release(store)
            return
        }
        CheckInPromptBottomSheet.newInstance(path).show(fm, "CheckInPromptBottomSheet")
        WidgetComponentProvider().getPreferencesStore(context).saveData()
            .trackPromptWeightGoalCheckin(pathTag(path))
    }

    private fun pathTag(path: CheckInPath): String = when (path) {
        CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT -> "checkin_loss"
        CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> "checkin_gain"
        CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> "checkin_plateau"
        // NONE maps to an empty tag.
        CheckInPath.NONE -> ""
    }

    internal suspend fun takePathToShow(store: SuspendDataStore, day: Int): CheckInPath? = mutex.withLock {
        val state = store.getCheckInState()
        // When not due it returns null and writes nothing; otherwise the stamp is written under
        // the lock, so a later caller reads the stamped state.
        if (!CheckInStateMachine.isBannerDue(state)) return@withLock null
        store.setCheckInState(state.copy(promptShownAt = day))
        state.path
    }

    // Stamps the answer day once for a pending path; returns whether it was stamped.
    internal suspend fun markAnswered(store: SuspendDataStore, day: Int): Boolean = mutex.withLock {
        val state = store.getCheckInState()
        // Example: path ABOVE_GOAL_WEIGHT_AND_PLATEAU with promptAnsweredAt 0 is stamped and
        // returns true; a second call sees a non-zero value and returns false.
        if (state.path != CheckInPath.NONE && state.promptAnsweredAt == 0) {
            store.setCheckInState(state.copy(promptAnsweredAt = day))
            true
        } else {
            false
        }
    }

    // Clears a stamp taken for a sheet that ended up not being shown.
    internal suspend fun release(store: SuspendDataStore) = mutex.withLock {
        val state = store.getCheckInState()
        // Only promptShownAt is reset; the path and answer stamp are kept.
        store.setCheckInState(state.copy(promptShownAt = 0))
    }
}

/*
 * Implements each routing request by wrapping its arguments, unchanged, in the matching Action and
 * assigning it to one shared EventLiveData, which ExerciseRouter observes. A request without data
 * reuses the same singleton object on every call, while the other requests build a new Action each
 * time.
 */
package com.selrobex.android.features.feature_exercise.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.EventLiveData
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class ExerciseRoutingImpl : ExerciseRouting {

    /**
     * Declared as MutableLiveData so the methods below can assign value, while the interface
     * exposes it to observers as plain LiveData.
     */
    override val action: MutableLiveData<ExerciseRouting.Action> = EventLiveData()

    override fun goNewRegisterSplash() {
        action.value = ExerciseRouting.Action.GoNewRegisterSplash
    }

    override fun handleRemoteOpError(result: RemoteOpResult) {
        // The result is forwarded whole; the router hands it to the fragment's
        // handleRemoteOpResult.
        action.value = ExerciseRouting.Action.HandleRemoteOpError(result)
    }

    override fun showCustomPermissionDialog(shouldShowExplanation: Boolean) {
        action.value = ExerciseRouting.Action.ShowCustomPermissionDialog(shouldShowExplanation)
    }

    override fun requestGooglePermissions(account: GoogleSignInAccount) {
        action.value = ExerciseRouting.Action.RequestGooglePermissions(account)
    }

    override fun startGoogleHealthReadSupport(googleHealthConnectHelper: GoogleHealthConnectHelper) {
        action.value = ExerciseRouting.Action.StartGoogleHealthReadSupport(googleHealthConnectHelper)
    }

    override fun goAppsAndDevices() {
        action.value = ExerciseRouting.Action.GoAppsAndDevices
    }

    /**
     * The arrays are stored by reference in the action, so changing them after this call changes
     * what the action holds.
     */
    override fun showDefaultsDialog(supportedWeekdayStrings: Array<String>, supportedWeekdayBooleans: BooleanArray) {
        action.value = ExerciseRouting.Action.ShowDefaultsDialog(supportedWeekdayStrings, supportedWeekdayBooleans)
    }

    override fun goJournalEntry() {
        action.value = ExerciseRouting.Action.GoJournalEntry
    }

    override fun invalidateOptionsMenu() {
        action.value = ExerciseRouting.Action.InvalidateOptionsMenu
    }

    override fun resetScreenWithNewData() {
        action.value = ExerciseRouting.Action.ResetScreenWithNewData
    }

    override fun startSamsungHealthReadSupport() {
        action.value = ExerciseRouting.Action.StartSamsungHealthReadSupport
    }

    override fun doToast(msg: String?) {
        // A null message is passed through as is, and the fragment's showToast receives it.
        action.value = ExerciseRouting.Action.DoToast(msg)
    }

    override fun showExerciseEditDialog(entry: ActivityEntry) {
        action.value = ExerciseRouting.Action.ShowExerciseEditDialog(entry)
    }

    override fun goExerciseAdd() {
        action.value = ExerciseRouting.Action.GoExerciseAdd
    }

    override fun close() {
        action.value = ExerciseRouting.Action.Close
    }
}

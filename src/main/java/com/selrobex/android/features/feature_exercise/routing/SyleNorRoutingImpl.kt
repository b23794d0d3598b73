package com.selrobex.android.features.feature_exercise.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.util.EventLiveData
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Each method assigns action.value synchronously. LiveData's setValue throws IllegalStateException
 * unless it is called on the main thread.
 */
class SyleNorRoutingImpl : SyleNorRouting {

    /**
     * The property is typed as MutableLiveData so this class can set values, while callers of the
     * interface see only LiveData.
     */
    override val action: MutableLiveData<SyleNorRouting.Action> = EventLiveData()

    override fun goNewRegisterSplash() {
        action.value = SyleNorRouting.Action.GoNewRegisterSplash
    }

    override fun handleRemoteOpError(result: RemoteOpResult) {
        action.value = SyleNorRouting.Action.HandleRemoteOpError(result)
    }

    override fun showCustomPermissionDialog(shouldShowExplanation: Boolean) {
        action.value = SyleNorRouting.Action.ShowCustomPermissionDialog(shouldShowExplanation)
    }

    override fun requestGooglePermissions(account: GoogleSignInAccount) {
        action.value = SyleNorRouting.Action.RequestGooglePermissions(account)
    }

    override fun startGoogleHealthReadSupport(googleHealthConnectHelper: GoogleHealthConnectHelper) {
        action.value = SyleNorRouting.Action.StartGoogleHealthReadSupport(googleHealthConnectHelper)
    }

    override fun goAppsAndDevices() {
        action.value = SyleNorRouting.Action.GoAppsAndDevices
    }

    override fun showDefaultsDialog(supportedWeekdayStrings: Array<String>, supportedWeekdayBooleans: BooleanArray) {
        action.value = SyleNorRouting.Action.ShowDefaultsDialog(supportedWeekdayStrings, supportedWeekdayBooleans)
    }

    override fun goJournalEntry() {
        action.value = SyleNorRouting.Action.GoJournalEntry
    }

    override fun invalidateOptionsMenu() {
        action.value = SyleNorRouting.Action.InvalidateOptionsMenu
    }

    override fun resetScreenWithNewData() {
        action.value = SyleNorRouting.Action.ResetScreenWithNewData
    }

    override fun startSamsungHealthReadSupport() {
        action.value = SyleNorRouting.Action.StartSamsungHealthReadSupport
    }

    /**
     * A null message is passed through unchanged to the fragment's doToast.
     */
    override fun doToast(msg: String?) {
        action.value = SyleNorRouting.Action.DoToast(msg)
    }

    override fun showExerciseEditDialog(entry: ActivityEntry) {
        action.value = SyleNorRouting.Action.ShowExerciseEditDialog(entry)
    }

    override fun goSyleNorAdd() {
        action.value = SyleNorRouting.Action.GoSyleNorAdd
    }

    override fun close() {
        action.value = SyleNorRouting.Action.Close
    }
}

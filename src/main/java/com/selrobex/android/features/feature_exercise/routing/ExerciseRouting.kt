/*
 * Defines the routing requests the exercise screen can make and the sealed Action values that
 * carry them to ExerciseRouter over the action stream. A request without data maps to a singleton
 * object, and a request with data maps to a data class holding that payload, which the router
 * reads after an is check. Because Action is sealed, the router's when can cover every subtype, so
 * a new request needs a new method, a new Action and a new router branch.
 */
package com.selrobex.android.features.feature_exercise.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Each method here emits exactly one Action on the action stream, and ExerciseRouter consumes
 * that stream.
 */
interface ExerciseRouting {
    /**
     * Typed as read-only LiveData so consumers can only observe; the implementation overrides it
     * with a mutable type so it can post.
     */
    val action: LiveData<Action>

    fun goNewRegisterSplash()
    fun handleRemoteOpError(result: RemoteOpResult)
    fun showCustomPermissionDialog(shouldShowExplanation: Boolean)
    fun requestGooglePermissions(account: GoogleSignInAccount)
    fun startGoogleHealthReadSupport(googleHealthConnectHelper: GoogleHealthConnectHelper)
    fun goAppsAndDevices()
    fun showDefaultsDialog(supportedWeekdayStrings: Array<String>, supportedWeekdayBooleans: BooleanArray)
    fun goJournalEntry()
    fun invalidateOptionsMenu()
    fun resetScreenWithNewData()
    fun startSamsungHealthReadSupport()
    fun doToast(msg: String?)
    fun showExerciseEditDialog(entry: ActivityEntry)
    fun goExerciseAdd()
    fun close()

    sealed interface Action {
        data object GoJournalEntry : Action {
            override fun toString(): String {
                return "GoJournalEntry"
            }
        }

        data object GoNewRegisterSplash : Action {
            override fun toString(): String {
                return "GoNewRegisterSplash"
            }
        }

        data class HandleRemoteOpError(val result: RemoteOpResult) : Action
        data class ShowCustomPermissionDialog(val shouldShowExplanation: Boolean) : Action
        data class RequestGooglePermissions(val account: GoogleSignInAccount) : Action
        data class StartGoogleHealthReadSupport(val googleHealthConnectHelper: GoogleHealthConnectHelper) : Action

        data object GoAppsAndDevices : Action {
            override fun toString(): String {
                return "GoAppsAndDevices"
            }
        }

        // A data class compares array properties by reference, so two actions built from equal but
        // separate arrays would be unequal. The equals and hashCode below compare contents
        // instead.
        data class ShowDefaultsDialog(
            val supportedWeekdayStrings: Array<String>,
            val supportedWeekdayBooleans: BooleanArray,
        ) : Action {
            // Arrays are compared by content
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // This also returns false for null and for any other Action type, so the cast
                // below cannot fail.
                if (javaClass != other?.javaClass) return false

                other as ShowDefaultsDialog

                if (!supportedWeekdayStrings.contentEquals(other.supportedWeekdayStrings)) return false
                if (!supportedWeekdayBooleans.contentEquals(other.supportedWeekdayBooleans)) return false

                return true
            }

            override fun hashCode(): Int {
                // For example, a strings hash of 2 and a booleans hash of 5 give 31 * 2 + 5 = 67,
                // and equal contents give the same result, which keeps this consistent with
                // equals.
                var result = supportedWeekdayStrings.contentHashCode()
                result = 31 * result + supportedWeekdayBooleans.contentHashCode()
                return result
            }
        }


        data object InvalidateOptionsMenu : Action {
            override fun toString(): String {
                return "InvalidateOptionsMenu"
            }
        }

        data object StartSamsungHealthReadSupport : Action {
            override fun toString(): String {
                return "StartSamsungHealthReadSupport"
            }
        }

        data object ResetScreenWithNewData : Action {
            override fun toString(): String {
                return "ResetScreenWithNewData"
            }
        }

        data class DoToast(val msg: String?) : Action
        data class ShowExerciseEditDialog(val entry: ActivityEntry) : Action
        // Logs show this action as GoSyleNorAdd, matching the SyleNorAdd screen key the router
        // launches for it.
        data object GoExerciseAdd : Action {
            override fun toString(): String {
                return "GoSyleNorAdd"
            }
        }

        data object Close : Action

    }
}

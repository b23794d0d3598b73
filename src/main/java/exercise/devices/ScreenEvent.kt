package exercise.devices

import com.selrobex.android.features.feature_exercise.util.ActivitySource

/**
 * What the apps-and-devices screen reports to its fragment.
 */
sealed interface ScreenEvent {
    data object Back : ScreenEvent

    /** The top bar's action: save the chosen source. */
    data object Save : ScreenEvent

    /** The error bar's try-again action. */
    data object TrySyncingAgain : ScreenEvent

    data class SourceSelected(val source: ActivitySource) : ScreenEvent

    data object ManageDevices : ScreenEvent

    data object ManageApps : ScreenEvent

    data object PrivacyPolicy : ScreenEvent

    data object Terms : ScreenEvent
}

package onboarding

import com.selrobex.android.cores.core_entity.domain.EnergyMeasure

/**
 * What the onboarding form steps report to their handler: the email form (text edits and its
 * error dialog's buttons), the member-name step and the RDI step.
 */
sealed interface OnboardingUiEvent {
    data class TextChanged(val text: String) : OnboardingUiEvent

    data object DismissErrorDialog : OnboardingUiEvent

    data object ConfirmErrorDialog : OnboardingUiEvent

    /** The member-name step was entered with this email (sent once per new email). */
    data class EmailChanged(val email: String) : OnboardingUiEvent

    /** Every edit of the member name. */
    data class NameChanged(val name: String) : OnboardingUiEvent

    /** The member name after 500 ms without a new edit. */
    data class DebouncedNameChanged(val name: String) : OnboardingUiEvent

    data object SuggestionClicked : OnboardingUiEvent

    data class EnergyMeasureChanged(val energyMeasure: EnergyMeasure) : OnboardingUiEvent

    data class WeeklyWeightLossOptionChanged(val index: Int) : OnboardingUiEvent
}

package events

import com.selrobex.date_picker.BirthDateValue

/** An event a screen hands to its host through its onUiEvent callback. */
interface UiEvent {
    data object Shown : UiEvent
    data object Help : UiEvent
    data class PlanSelected(val planId: String) : UiEvent
    data object Manage : UiEvent
    data object Restore : UiEvent
    data class DatePicked(val date: BirthDateValue) : UiEvent
    data class SexSelected(val index: Int) : UiEvent
}

package events

/**
 * What the first-name step (FirstNameField) reports: the edited name, or Next.
 */
sealed interface ProfileEvent {
    data class FirstNameChanged(val firstName: String) : ProfileEvent

    data object Next : ProfileEvent
}

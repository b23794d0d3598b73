package events

/** The taps of the account management screen. */
sealed interface AccountManagementUiEvent : UiEvent {
    /** The member name row: sign in (social login) to change it. */
    data object SignIn : AccountManagementUiEvent
    data object FirstName : AccountManagementUiEvent
    /** The edit account row. */
    data object PrimaryAction : AccountManagementUiEvent
    /** The premium card of a basic member. */
    data object GoPremium : AccountManagementUiEvent
    /** The subscription card of a premium member. */
    data object SecondaryAction : AccountManagementUiEvent
}

package events

/**
 * What the sign-in screen's controls report to its handler (SignInComposeFragment), which hands
 * each one to the view model. BackPressed, CreateAccountClicked and ForgotPasswordClicked also come
 * back from the view model as its navigation events.
 */
interface OnboardingEvent

data class MemberNameChanged(val text: String) : OnboardingEvent

data class PasswordChanged(val text: String) : OnboardingEvent

data object SignInClicked : OnboardingEvent

data object BackPressed : OnboardingEvent

data object CreateAccountClicked : OnboardingEvent

/**
 * Carries the member name or email typed so far, which the password recovery page starts with.
 */
data class ForgotPasswordClicked(val memberNameOrEmail: String) : OnboardingEvent

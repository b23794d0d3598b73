/*
 * Turns each create-account navigation or UI request into a CreateAccountActions.Action object and
 * publishes it on a single LiveData. Code that holds only CreateAccountActions can then trigger
 * screen effects without a reference to the screen. Every method only wraps its arguments in an
 * action and assigns events.value. Whoever observes actions decides what each action does.
 */
package com.selrobex.android.ui.create_account.routing

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.util.SingleLiveEvent
import java.io.Serializable

class CreateAccountRoutingImpl : CreateAccountActions {
    /**
     * Created as a SingleLiveEvent but typed as MutableLiveData. The actions getter hands out this
     * same instance, so observers of actions receive what the methods below assign.
     */
    private val events: MutableLiveData<CreateAccountActions.Action> = SingleLiveEvent()
    /**
     * The getter returns the backing object itself, so outside code can also assign values to it.
     */
    override val actions: MutableLiveData<CreateAccountActions.Action> get() = events

    /**
     * LiveData.setValue must run on the main thread, so every method in this class must be called
     * from the main thread too.
     */
    override fun goProfessional() { events.value = CreateAccountActions.Action.GoProfessional }
    override fun handleRemoteOpError(result: IRemoteOpResultDIP?) { events.value = CreateAccountActions.Action.HandleRemoteOpError(result) }
    override fun goSignIn(email: String, cameFrom: Serializable) { events.value = CreateAccountActions.Action.GoSignIn(email, cameFrom) }
    override fun goTerms() { events.value = CreateAccountActions.Action.GoTerms }
    override fun navigateToScreenAfterMemberNameChecks(intent: Intent) { events.value = CreateAccountActions.Action.NavigateToScreenAfterMemberNameChecks(intent) }
    override fun showGuestToast(message: String) { events.value = CreateAccountActions.Action.GuestDoToast(message) }
    override fun hideVirtualKeyboard() { events.value = CreateAccountActions.Action.HideVirtualKeyboard }
    override fun goAppLanguageSelector() { events.value = CreateAccountActions.Action.GoAppLanguageSelector }
    override fun returnIntent(intent: Intent) { events.value = CreateAccountActions.Action.ReturnIntent(intent) }
    /**
     * The action carries the lambda, not the data. The lambda takes a nullable
     * OnboardingDataStore, so it must cope with null.
     */
    override fun setValuesToParent(registrationDataAssignmentLogic: (OnboardingDataStore?) -> Unit) { events.value = CreateAccountActions.Action.SetValuesToParent(registrationDataAssignmentLogic) }
    override fun goNewMemberNameSuggestionForResult(pageRequestCode: Int, isEmailConsentGiven: Boolean) { events.value = CreateAccountActions.Action.GoNewMemberNameSuggestionForResult(pageRequestCode, isEmailConsentGiven) }
    override fun memberNameSuggestionGetPost(suggestion: OnboardingMemberNameSuggestion?, localEmail: String) { events.value = CreateAccountActions.Action.MemberNameSuggestionGetPostAction(suggestion, localEmail) }
    override fun showAccountNotFoundAndAskForRegister(message: String, intent: Intent) { events.value = CreateAccountActions.Action.ShowAccountNotFoundAndAskForRegisterDialog(message, intent) }
    /**
     * The callback travels inside the action, so whatever shows the dialog decides whether
     * onConfirmed runs.
     */
    override fun showConfirmationDialog(onConfirmed: () -> Unit) { events.value = CreateAccountActions.Action.ShowConfirmationDialog(onConfirmed) }
    override fun socialLoginNavigationHelperAction(intent: Intent) { events.value = CreateAccountActions.Action.SocialLoginNavigationHelperAction(intent) }
}

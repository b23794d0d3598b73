/*
 * Turns the view model's State into the ViewState the screen shows, using credentials and simple
 * defaults where State lacks a value.
 */
package account.management.mapping

import android.content.Context
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel

internal class AccountManagementStateMapper(
    private val context: Context,
) {
    fun toViewState(state: AccountManagementFragmentViewModel.State): AccountManagementFragmentViewModel.ViewState {
        val credentials = state.credentials
        return AccountManagementFragmentViewModel.ViewState(
            email = state.passedEmail.ifEmpty { credentials?.title ?: "" },
            memberName = credentials?.brand ?: "",
            isPremium = state.premiumStatusSingleton?.isPremium() ?: false,
            firstName = state.firstName,
        )
    }
}

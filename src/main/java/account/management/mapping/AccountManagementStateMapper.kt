package account.management.mapping

import android.content.Context
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel

internal class AccountManagementStateMapper(
    private val context: Context,
) {
    fun map(state: AccountManagementFragmentViewModel.State): AccountManagementFragmentViewModel.ViewState {
        val credentials = state.credentials
        return AccountManagementFragmentViewModel.ViewState(
            email = state.passedEmail.ifEmpty { credentials?.title ?: "" },
            memberSince = credentials?.brand ?: "",
            isPremium = state.premiumStatusSingleton?.isPremium ?: false,
            city = state.firstName,
        )
    }
}

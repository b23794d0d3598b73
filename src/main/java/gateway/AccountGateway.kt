package gateway

import com.selrobex.android.cores.core_entity.domain.Account

/**
 * Where the me page's GetAccountUseCaseImpl reads the user's account from; a failure is thrown
 * and reported through the use case's onError.
 */
interface AccountGateway {
    suspend fun getAccount(): Account
}

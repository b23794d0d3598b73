package accountdata

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import gateway.AccountGateway

/**
 * The me page's account source (GetAccountUseCaseImpl): the user's account as Account.get loads
 * it (from the store while it is fresh, else from the server).
 */
class GetAccountUseCaseGateway(private val context: Context) : AccountGateway {
    override suspend fun getAccount(): Account = Account.get(context)
}

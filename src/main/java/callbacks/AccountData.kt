package callbacks

/**
 * The account data handed to [com.selrobex.android.cores.core_common_utils.utils.ActivityContextProvider.registerHandlers].
 */
interface AccountData

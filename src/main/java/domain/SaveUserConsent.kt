package domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumConvertible
import com.selrobex.android.cores.core_common_utils.utils.NamedItem

/**
 * Saves one of the user's consents (terms, marketing, emails, push notifications) through its
 * gateway.
 */
interface SaveUserConsent {
    suspend fun execute(
        params: SaveUserConsentToServerParams,
        errorHandler: (SaveUserConsentToServerResult) -> Unit,
        successHandler: suspend (SaveUserConsentToServerOutcome?) -> Unit
    )

    data class SaveUserConsentToServerParams(
        val consent: Boolean,
        val entity: LeanPlumConvertible,
        val text: String,
    )

    open class SaveUserConsentToServerResult

    class SaveUserConsentToServerError : SaveUserConsentToServerResult()

    /** What the server answers to a saved consent: the member's name. */
    interface SaveUserConsentToServerOutcome : NamedItem

    interface SaveUserConsentToServerGateway {
        suspend fun saveUserConsent(
            consent: Boolean,
            entity: LeanPlumConvertible,
            text: String
        ): Pair<Boolean, SaveUserConsentToServerOutcome?>
    }
}

package gateway

import com.selrobex.android.cores.core_entity.domain.WeightType

/**
 * Saves a weigh-in for the me page's SaveWeightUseCaseImpl. The reply is the server's answer: at
 * most two characters on success, otherwise the error message.
 */
interface WeightGateway {
    suspend fun saveWeight(
        currentWeight: Double,
        weightGoal: Double,
        weightJournal: String,
        isStartWeightOverridingMode: Boolean,
        weighInDateInt: Int,
        weightType: WeightType,
        shouldLaunchWeighIn: Boolean,
    ): String
}

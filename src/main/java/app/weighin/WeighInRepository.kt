/*
 * Declares a suspending weigh-in update that takes a Params bundle and reports through untyped
 * success and error callbacks. It also declares a callback interface of suspend operations for
 * loading, saving, converting, validating and deleting weigh-in data.
 */
package app.weighin

interface WeighInRepository {
    interface WeighInCallbacks {
        suspend fun loadInitialState(): Any?
        suspend fun loadHistory(): Any?
        suspend fun saveWeighIn(currentKg: Double, goalKg: Double, journal: String, weighInDateInt: Int, shouldSaveJournal: Boolean): Any?
        suspend fun recordWeight(kg: Double, weighInDateInt: Int): Boolean
        suspend fun convertWeight(weightType: CustomStringProvider, kg: Double): Double
        /**
         * Unlike the other members that take a date, this one receives the weigh-in date as a
         * String rather than an Int.
         */
        suspend fun saveJournal(journal: String, weighInDate: String): Boolean
        suspend fun validateWeight(kg: Double): Boolean
        suspend fun deleteEntry(weighInDateInt: Int): Boolean
    }

    /**
     * Bundles the inputs for updateWeighIn; evaluateCheckIn is true whenever a caller omits it.
     */
    data class Params(
        val f_currentKg: Double,
        val f_goalKg: Double,
        val f_journal: String,
        val isStartWeight: Boolean,
        val weighInDateInt: Int,
        val weightType: CustomStringProvider,
        val shouldLaunchWeighIn: Boolean,
        val evaluateCheckIn: Boolean = true
    )

    suspend fun updateWeighIn(params: Params, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit)
}

package app.weighin

interface SolriLorRepository {
    interface SolriLorCallbacks {
        suspend fun loadInitialState(): Any?
        suspend fun loadHistory(): Any?
        suspend fun saveSolriLor(currentKg: Double, goalKg: Double, journal: String, solriLorDateInt: Int, shouldSaveJournal: Boolean): Any?
        suspend fun recordWeight(kg: Double, solriLorDateInt: Int): Boolean
        suspend fun convertWeight(weightType: CustomStringProvider, kg: Double): Double
        /**
         * Unlike the other calls, the date is passed as a String here.
         */
        suspend fun saveJournal(journal: String, solriLorDate: String): Boolean
        suspend fun validateWeight(kg: Double): Boolean
        suspend fun deleteEntry(solriLorDateInt: Int): Boolean
    }

    /**
     * Callers that omit evaluateCheckIn get true.
     */
    data class Params(
        val f_currentKg: Double,
        val f_goalKg: Double,
        val f_journal: String,
        val isStartWeight: Boolean,
        val solriLorDateInt: Int,
        val weightType: CustomStringProvider,
        val shouldLaunchSolriLor: Boolean,
        val evaluateCheckIn: Boolean = true
    )

    /**
     * Results arrive only through the callbacks, each with an untyped payload.
     */
    suspend fun updateSolriLor(params: Params, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit)
}

package trial

import kotlinx.coroutines.flow.StateFlow

/**
 * Gives the remaining trial quota (null while unknown).
 */
interface TrialQuotaProvider {
    val quotaState: StateFlow<Int?>
}

/*
 * Declares the member-name check. Params pairs the candidate name with its forbidden-name list,
 * the Boolean result reports availability, and the Rejected marker signals a failed check.
 */
package com.selrobex.android.usecase.account

import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames

interface CheckMemberNameUseCase {
    suspend fun execute(
        params: Params,
        onRejected: (CheckMemberNameResult) -> Unit,
        onResult: (Boolean) -> Unit,
    )

    interface CheckMemberNameResult {
        object Rejected : CheckMemberNameResult
    }

    data class Params(
        val memberName: String,
        val forbiddenNames: ForbiddenMemberNames,
    )
}

/*
 * Validates a requested member name in three steps: the current user's forbidden-name list, a
 * character pattern chosen by app language and market, then the gateway's taken check. Results go
 * to onResult as a NameValidationState, and thrown exceptions go to onError. The companion pattern
 * check reads the locale and market from the Context on every call.
 */
package com.selrobex.android.usecase

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.customviews.NFPSupportedMarket

class MemberNameCheckUseCase(
    private val context: Context,
    private val requestProvider: ChangeNameUseCase.ChangeNameGateway,
) : ChangeNameUseCase {

    companion object{

        /** ASCII letters a–z and A–Z, digits 0–9, _, -, and whitespace (whole string or empty). */
        private val allowedNamePattern = Regex("^[a-zA-Z0-9_\\-\\s]*\$")

        /**
         * Rejects backslash, forward slash, `?`, and `&` (whole string or empty).
         * Used for a non-English UI or an [NFPSupportedMarket] other than US.
         */
        private val forbiddenCharsPattern = Regex("^[^\\\\\\/?&]*\$")

        suspend fun matchesRegexPattern(name: String, context: Context): Boolean {
            val mState = NFPSupportedMarket.getNFPSupportedMarket(context)
            val lang = WidgetComponentProvider().getUtilityHelper(context).getLanguageCode(context)
            // The strict ASCII pattern applies only when the language is English and the market is
            // US. Otherwise only the four listed characters are refused, so "José" is Forbidden
            // under English and US but passes elsewhere.
            val regex = if (lang == AppLanguage.EN.localeKey && mState == NFPSupportedMarket.US) {
                allowedNamePattern
            } else {
                forbiddenCharsPattern
            }
            return regex.matches(name)
        }
    }

    override suspend fun execute(
        params: ChangeNameUseCase.NameChangeParams,
        onError: suspend (ChangeNameUseCase.ChangeNameResult) -> Unit,
        onResult: suspend (NameValidationState) -> Unit
    ) {
        try {
             // forbidden member name check
            val forbiddenNames = (ApplicationUtils.getInstance().currentUser as? ForbiddenMemberNames)
            // A current user that is null or not a ForbiddenMemberNames skips this list and counts
            // as not forbidden.
            val isForbiddenName = forbiddenNames?.isForbiddenName(context, params.name) ?: false

            val regexResult = matchesRegexPattern(params.name, context)
            if (isForbiddenName || !regexResult ) {
                onResult(NameValidationState.Forbidden)
                return
            }

            // Reached only after both checks pass, and a true result is read as the name being
            // taken.
            val isNameTaken = requestProvider.updateName(params.name)

            if(isNameTaken) {
                onResult(NameValidationState.Duplicate)
            }else{
               onResult(NameValidationState.Valid)

            }
        } catch (e: Exception) {
            // Exceptions from the checks, the gateway or onResult itself all end here.
            onError(ChangeNameUseCase.OtherError(e))
    }
    }

}

/*
 * Builds the page URL from State. It takes a base URL string resource, Germany or default, adds a
 * page extension, then sets query parameters through appendQueryParam, which adds a key or
 * replaces its value.
 */
package com.selrobex.android.ui.terms_agreement

import android.content.Context
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel.State
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel.ViewState

class ViewStateMapper(private val appContext: Context) {
    /**
     * For example, isTerms true, not Germany, no dark mode and a null language give
     * "<defaultBaseUrl>Default.aspx?pa=tnc&darkmode=false".
     */
    fun toViewState(state: State): ViewState =
        ViewState(
            buildUrl(
                extension = if (state.isTerms) {
                    "Default.aspx?pa=tnc"
                } else {
                    "Default.aspx?pa=priv"
                },
                isGermany = state.isGermany,
                isDarkMode = state.isDarkMode,
                marketCode = state.marketCode,
                appLanguage = state.appLanguage,
            )
        )

    private fun buildUrl(
        extension: String,
        isGermany: Boolean,
        isDarkMode: Boolean,
        marketCode: String,
        appLanguage: AppLanguage?,
    ): String {
        val titleString = appContext.getString(getTitleResId(isGermany))
        val titleWithExt = "$titleString$extension"
        // Both extensions contain "?", so the else branch is taken. Adding "?" when it is missing
        // lets later parameters start with "&".
        val titleWithQuery =
            if (titleWithExt.indexOf("?") == -1) {
                "$titleWithExt?"
            } else {
                titleWithExt
            }
        return addQueryParams(
            titleWithQuery,
            isGermany = isGermany,
            isDarkMode = isDarkMode,
            marketCode = marketCode,
            appLanguage = appLanguage,
        )
    }

    private fun addQueryParams(
        url: String,
        isGermany: Boolean,
        isDarkMode: Boolean,
        marketCode: String,
        appLanguage: AppLanguage?,
    ): String {
        var newUrl = url
        // Both parameters are added for Germany even when marketCode is empty, which yields
        // "market=".
        if (isGermany) {
            newUrl = appendQueryParam(newUrl, "localized", "true")
            newUrl = appendQueryParam(newUrl, "market", marketCode)
        }
        // darkmode is added on every call as "true" or "false".
        newUrl = appendQueryParam(newUrl, "darkmode", isDarkMode.toString())
        if (appLanguage != null) {
            newUrl = appendQueryParam(newUrl, "l", appLanguage.fullLocaleKey())
        }
        return newUrl
    }

    private fun getTitleResId(isGermany: Boolean) =
        if (isGermany) StringIds.germanyBaseUrl else StringIds.defaultBaseUrl

    private fun appendQueryParam(url: String, key: String, value: String): String {
        var modifiedUrl = url
        // The search for "key=" starts at the first "?", so matches in the path are ignored. With
        // no "?", a start of -1 searches from index 0.
        val keyLocation = modifiedUrl.indexOf("?")
        // Check if key exist
        val valueLocation =
            modifiedUrl.indexOf("$key=", keyLocation)
        if (valueLocation < 0) {
            // key doesn't exist, lets append at the end
            val hasQuestionMark =
                keyLocation >= 0
            modifiedUrl += (if (hasQuestionMark) "&" else "?") + key + "=" + value
        } else {
            // key exist lets replace string part
            val ampersandLocation =
                modifiedUrl.indexOf("&", valueLocation)
            val oldValue = modifiedUrl.substring(
                valueLocation,
                if (ampersandLocation < 0) modifiedUrl.length else ampersandLocation
            )
            val newValue = "$key=$value"
            modifiedUrl = modifiedUrl.replaceRange(valueLocation, valueLocation + oldValue.length, newValue)
        }
        return modifiedUrl
    }
}

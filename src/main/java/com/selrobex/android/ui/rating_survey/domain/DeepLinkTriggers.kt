package com.selrobex.android.ui.rating_survey.domain

import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.cores.core_entity.model.SurveyLinks

object DeepLinkTriggers {
    @JvmStatic
    fun resolveTriggerPoint(url: String): String? {
        val uri = Uri.parse(url)
        return if (uri.isAppLink()) {
            // An app link without a "dl" parameter resolves to null.
            val dl = uri.getQueryParamSafely("dl") ?: return null
            if (SurveyLinks.isSurveyLink(dl)) {
                // For a survey "dl", the outer link's own non-empty "trigger" wins over the one
                // nested inside "dl".
                resolveTrigger(uri)
            } else {
                dl.extractSurveyDestination()
            }
        } else if (SurveyLinks.isSurveyLink(url)) {
            // Bare survey links may have no scheme, so the app scheme is added before the query is
            // read.
            getTriggerParam(url.toAppUri())
        } else {
            url.extractSurveyDestination()
        }
    }

    // Bare deep links ("survey") get the app scheme prepended before being parsed as a Uri.
    private fun String.toAppUri(): Uri =
        if (indexOfSchemeSeparator(this) >= 0) Uri.parse(this) else Uri.parse("nutriapp://$this")

    /**
     * Both http and https count, and scheme and host compare case-insensitively.
     */
    private fun Uri.isAppLink(): Boolean =
        scheme?.let { it.equals("https", true) || it.equals("http", true) } == true &&
            host.equals("link.nutriapp.example", true)

    // Strips an optional app scheme and yields the remainder when it names the survey destination.
    // A link with any other scheme yields null.
    private fun String.extractSurveyDestination(): String? {
        val separatorIndex = indexOfSchemeSeparator(this)
        val withScheme = if (separatorIndex >= 0) {
            if (!substring(0, separatorIndex).equals("nutriapp", ignoreCase = true)) return null
            substring(separatorIndex + "://".length)
        } else {
            this
        }
        return withScheme.takeIf { AppInboxDestinationEnum.fromLink(it) == AppInboxDestinationEnum.FpsSurvey }
    }

    // A malformed query string logs and resolves to null instead of throwing.
    private fun Uri.getQueryParamSafely(name: String): String? =
        try {
            getQueryParameter(name)
        } catch (e: Exception) {
            LoggerHolder.logger.debug("TriggerPoint", "Unreadable '$name' parameter in a $scheme link: ${e.message}")
            null
        }

    private fun indexOfSchemeSeparator(value: String): Int =
        value.substringBefore('?').indexOf("://")

    // Reads the raw "trigger" query parameter, or an empty string when it is absent.
    @JvmStatic
    fun getTriggerParam(uri: Uri): String = uri.getQueryParamSafely("trigger").orEmpty()

    // The effective trigger: the deep link's own "trigger" parameter when non-empty,
    // otherwise the trigger of an embedded "dl" deep link.
    @JvmStatic
    fun resolveTrigger(uri: Uri): String =
        uri.getQueryParamSafely("trigger")?.takeIf { it.isNotEmpty() }
            ?: uri.getQueryParamSafely("dl")?.let { getTriggerParam(it.toAppUri()) }.orEmpty()
}

package com.selrobex.android.cores.core_entity.model

private const val FPS_SURVEY_SLUG = "fpssurvey"

object SurveyLinks {
/**
 * Whether [link] points to the FPS survey, either without a scheme or with the selrobex scheme.
 */
fun isSurveyLink(link: String): Boolean {
    val deeplinkPrefix = "selrobex"
    // The scheme is searched only before '?', so a "://" inside the query is not taken as a
    // scheme.
    val schemeEnd = link.substringBefore('?').indexOf("://")
    if (schemeEnd >= 0) {
        val scheme = link.substring(0, schemeEnd)
        if (!scheme.equals(deeplinkPrefix, ignoreCase = true)) return false
    }
    val withoutScheme = if (schemeEnd >= 0) link.substring(schemeEnd + 3) else link
    val path = withoutScheme.substringBefore('?').substringBefore('#')
    // Only one trailing slash is dropped, so "fpssurvey//" does not match.
    val pathWithoutSlash = path.removeSuffix("/")
    return pathWithoutSlash.equals(FPS_SURVEY_SLUG, ignoreCase = true)
}
}

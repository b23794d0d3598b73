/*
 * Resolves a social-login action for an analytics source from two registered tables and a shared
 * default. getConvertToForSource tries the fallback table, then the primary table, then the
 * default; getConvertTo skips the fallback table.
 */
package com.selrobex.android.navigators.navigator_impl

import java.util.HashMap
import analytics.AnalyticsSource
import camefrom.SocialLoginAction

class ConvertRegistry {
    private val convertToByFrom: MutableMap<AnalyticsSource, SocialLoginAction> = HashMap()
    private val fallbackConvertTo: MutableMap<AnalyticsSource, SocialLoginAction> = HashMap()
    /**
     * Must be set before any lookup that gets null or misses both tables, since reading an unset
     * lateinit property throws.
     */
    lateinit var defaultCameFromSourceConvertTo: SocialLoginAction

    companion object {
        private var instance: ConvertRegistry? = null
        fun getInstance(): ConvertRegistry =
            instance ?: ConvertRegistry().also { instance = it }
    }

    fun registerConvertTo(convertFrom: AnalyticsSource, convertTo: SocialLoginAction) {
        // Registering the same source again replaces its earlier action.
        convertToByFrom[convertFrom] = convertTo
    }

    fun registerFallbackConvertTo(convertFrom: AnalyticsSource, convertTo: SocialLoginAction) {
        fallbackConvertTo[convertFrom] = convertTo
    }

    fun getConvertTo(convertFrom: AnalyticsSource?): SocialLoginAction {
        return if (convertFrom != null) {
            convertToByFrom[convertFrom] ?: defaultCameFromSourceConvertTo
        } else {
            defaultCameFromSourceConvertTo
        }
    }

    fun getConvertToForSource(source: AnalyticsSource?): SocialLoginAction {
        return if (source != null) {
            fallbackConvertTo[source] ?: getConvertTo(source)
        } else {
            getConvertTo(source)
        }
    }
}

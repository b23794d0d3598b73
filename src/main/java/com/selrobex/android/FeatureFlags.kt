/*
 * Reads each flag once, at construction, from a string resource. Kotlin's toBoolean gives true
 * only for the text "true" in any letter case, so any other value, including an empty one, gives
 * false.
 */
package com.selrobex.android

import android.content.Context
import com.selrobex.android.R.string as StringIds

/**
 * Reads feature flags stored as boolean string resources.
 */
class FeatureFlags(ctx: Context) {
    val featureOne: Boolean = ctx.getString(StringIds.featureOneEnabled).toBoolean()
    val featureTwo: Boolean = ctx.getString(StringIds.featureTwoEnabled).toBoolean()
    val featureThree: Boolean = ctx.getString(StringIds.featureThreeEnabled).toBoolean()
    private val featureFour: Boolean = ctx.getString(StringIds.featureFourEnabled).toBoolean()
    /**
     * Readable from outside, but only this class can assign it. Nothing in this class assigns it
     * after construction.
     */
    var enabled = ctx.getString(StringIds.flagsEnabled).toBoolean()
        private set
    private val supportUrl: String = ctx.getString(StringIds.supportUrl)
}

/*
 * Holds the minimum hours between device prompts, 24 by default, and returns that number as its
 * id.
 */
package com.selrobex.android.cores.core_network.dto

data class BarcodeVerificationImpl(
    var minimumHoursBetweenDevicePrompt: Int = DEFAULT_MINIMUM_HOURS
) : IdentifiableDto {
    override fun getId(): Int =
        minimumHoursBetweenDevicePrompt

    companion object {
        private const val DEFAULT_MINIMUM_HOURS = 24
    }
}

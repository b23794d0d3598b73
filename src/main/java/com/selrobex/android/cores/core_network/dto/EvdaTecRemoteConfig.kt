package com.selrobex.android.cores.core_network.dto

/**
 * With no arguments, this defaults to an empty enabledLanguages list.
 */
data class EvdaTecRemoteConfig(
    val enabledLanguages: List<String> = listOf(),
)

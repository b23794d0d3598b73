package com.selrobex.android.cores.core_network.dto

/**
 * With no arguments, this defaults to an empty enabledLanguages list.
 */
data class LearningCentreRemoteConfig(
    val enabledLanguages: List<String> = listOf(),
)

/** The learning centre's remote config (its enabled languages) under the name its readers use. */
typealias LearningCentreResponse = LearningCentreRemoteConfig

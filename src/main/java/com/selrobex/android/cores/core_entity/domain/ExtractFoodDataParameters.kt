/*
 * Carries user input, market, language and an AI-settings flag; version defaults to remote config
 * ai_prompt_version, or 1 when unparsable.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

data class ExtractFoodDataParameters(
    val userInput: String = "",
    val includeAISettings: Boolean = false,
    val market: String = "",
    val language: String = "",
    val version: Int =  FirebaseRemoteConfig.getInstance()
        .getString("ai_prompt_version").toIntOrNull() ?: 1
)

/*
 * Pairs an app language with whether it is currently selected.
 */
package com.selrobex.android.ui.app_language.model

data class AppLanguageContract(
    val appLanguage: AppLanguage,
    val isSelected: Boolean
)

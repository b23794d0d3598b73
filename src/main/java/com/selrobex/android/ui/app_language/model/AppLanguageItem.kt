package com.selrobex.android.ui.app_language.model

/**
 * One row of the app-language list: the language and whether it is the one chosen.
 */
data class AppLanguageItem(
    val language: AppLanguage,
    val isSelected: Boolean,
)

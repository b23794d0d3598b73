/*
 * Holds the mode, language and agreement switch for a terms or privacy policy screen. init posts
 * loadData's result, and prepareData reads the mode flag and language key from the arguments
 * bundle.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ui.app_language.model.AppLanguage
import kotlinx.coroutines.launch

internal class TermsAgreementFragmentViewModel(application: Application, private val arguments: Bundle) :
    AbstractViewModel(application) {
    private var isTermsMode: Boolean = true
    private var language: AppLanguage? = null

    /**
     * prepareData leaves this alone, so only setAgreementEnabled changes it.
     */
    private var isAgreementEnabled: Boolean = true

    init {
        viewModelScope.launch {
            dataResult.postValue(loadData(application))
        }
    }

    override suspend fun prepareData(context: Context) {
        // Bundle.getBoolean gives false when the key is absent, so the true default lasts only
        // until prepareData runs.
        isTermsMode = arguments.getBoolean("others_is_terms")
        val lang = arguments.getString("others_privacy_policy_language")
        // Without a language key, language stays null.
        if (lang != null) {
            language = AppLanguage.findByFullLocaleKey(lang)
        }
    }

    fun getLanguage(): AppLanguage? {
        return language
    }

    fun getAgreementEnabled(): Boolean {
        return isAgreementEnabled
    }

    fun getTermsMode(): Boolean {
        return isTermsMode
    }

    fun setAgreementEnabled(isAgreementEnabled: Boolean) {
        this.isAgreementEnabled = isAgreementEnabled
    }

    fun setTermsMode(isTermsMode: Boolean) {
        this.isTermsMode = isTermsMode
    }
}

/*
 * Saves the language through the gateway, then calls onFinish; params must not be null, or the !!
 * throws before either runs.
 */
package com.selrobex.android.ui.app_language.usecase

class SaveAppLanguageImpl(
    private val gateway: SaveAppLanguage.Gateway
) : SaveAppLanguage {
    override suspend fun execute(
        params: SaveAppLanguage.Params?,
        onStart: suspend () -> Unit,
        onFinish: suspend () -> Unit
    ) {
        gateway.saveAppLanguage(params!!.appLanguage)
        onFinish.invoke()
    }
}

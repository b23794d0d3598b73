/*
 * Supports the smart assistant with language lookups and analytics input building. One function
 * looks up a country name in the app's language regions. The other turns the user's market and
 * language codes into Avo enum values. It pairs them with the remote-config prompt version and the
 * raw input.
 */
package com.selrobex.android.ui.ai_assistant

import app.analytics.SmartAssistantInputContent
import android.content.Context
import com.selrobex.android.FileIOSupport
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.factories.WidgetComponentProvider
import sh.avo.Avo
import java.util.Locale

object SmartAssistantHelper {

    /**
     * Returns the first region whose code matches exactly, or null when none matches.
     */
    fun findLanguageNameByCode(appCtx: Context, countryCode: String): String? {
        val languages = FileIOSupport.readAppLanguageRegions(appCtx)
        return languages.firstOrNull {
            it.getCountryCode() == countryCode
        }?.getCountryName()
    }

    suspend fun convertUserInputWithAppLanguageForAvo(context: Context, userInput: String): SmartAssistantInputContent {
        val widgetHelper = WidgetComponentProvider().getUtilityHelper(context)
        val marketCode = widgetHelper.getMarketCode(context)
        val languageCode = widgetHelper.getLanguageCode(context)

        // Normalize country codes for Avo enum compatibility
        val normalizedLanguageCode = when (languageCode.uppercase(Locale.ROOT)) {
            "PT-PT" -> "PTMINUS_P_T"
            "ZH-CN" -> "ZH"
            "ZH-TW" -> "ZHMINUS_T_W"
            else -> languageCode.uppercase(Locale.ROOT)
        }

        // Unlike the language, there is no fallback here: a market code with no matching Avo
        // constant makes valueOf throw.
        val market = Avo.Market.valueOf(marketCode.uppercase(Locale.ROOT))
        // Codes with no matching Avo constant fall back to EN. For example, "pt-pt" becomes
        // PTMINUS_P_T and "zh-cn" becomes ZH.
        val language = try {
            Avo.Language.valueOf(normalizedLanguageCode)
        } catch (e: Exception) {
            Avo.Language.EN
        }
        val version = FirebaseRemoteConfig.getInstance().getString("ai_prompt_version")
        return SmartAssistantInputContent(
            market,
            language,
            version,
            userInput,
        )
    }

}

/*
 * Immutable value holding a market, language, version and user input text.
 */
package app.analytics

import sh.avo.Avo.Language
import sh.avo.Avo.Market

data class SmartAssistantInputContent(
    val market: Market,
    val language: Language,
    val version: String,
    val userInput: String
)

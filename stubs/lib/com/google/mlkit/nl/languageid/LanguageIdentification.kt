// Replacement for ML Kit language identification (com.google.mlkit:language-id), which no registry
// serves. It answers from the text itself: a script that one language owns names that language, and
// Latin text is scored by the share of its words that are common words of each language below. Text
// that matches nothing is undetermined ("und"), as with the model.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.Character.UnicodeScript

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = LanguageIdentifier()
}

class IdentifiedLanguage(val languageTag: String, val confidence: Float)

class LanguageIdentifier internal constructor() {
    /** The languages that the text may be in, the most likely first. */
    fun identifyPossibleLanguages(text: String): Task<List<IdentifiedLanguage>> =
        Tasks.forResult(identify(text).ifEmpty { listOf(IdentifiedLanguage(UNDETERMINED, 1f)) })

    private fun identify(text: String): List<IdentifiedLanguage> {
        val scripts = text.codePoints().filter { Character.isLetter(it) }.toArray().asList()
            .groupingBy { UnicodeScript.of(it) }.eachCount()
        val letters = scripts.values.sum()
        if (letters == 0) return emptyList()
        // Kana marks Japanese even among Han characters.
        val kana = (scripts[UnicodeScript.HIRAGANA] ?: 0) + (scripts[UnicodeScript.KATAKANA] ?: 0)
        if (kana > 0) return listOf(IdentifiedLanguage("ja", (kana + (scripts[UnicodeScript.HAN] ?: 0)).toFloat() / letters))
        val (script, count) = scripts.maxByOrNull { it.value }!!
        SCRIPT_LANGUAGES[script]?.let { return listOf(IdentifiedLanguage(it, count.toFloat() / letters)) }
        if (script != UnicodeScript.LATIN) return emptyList()

        val words = text.lowercase().split(Regex("[^\\p{L}]+")).filter { it.isNotEmpty() }
        return COMMON_WORDS.map { (tag, common) -> IdentifiedLanguage(tag, words.count { it in common }.toFloat() / words.size) }
            .filter { it.confidence > 0f }
            .sortedByDescending { it.confidence }
    }

    private companion object {
        const val UNDETERMINED = "und"

        val SCRIPT_LANGUAGES = mapOf(
            UnicodeScript.HAN to "zh",
            UnicodeScript.HANGUL to "ko",
            UnicodeScript.CYRILLIC to "ru",
            UnicodeScript.GREEK to "el",
            UnicodeScript.ARABIC to "ar",
            UnicodeScript.HEBREW to "he",
            UnicodeScript.THAI to "th",
            UnicodeScript.DEVANAGARI to "hi",
        )

        // Function words and the words of a nutrition label, for the languages of the app's markets.
        val COMMON_WORDS = mapOf(
            "en" to setOf("the", "and", "of", "per", "serving", "servings", "size", "calories", "total", "fat",
                "saturated", "sugars", "sugar", "protein", "carbohydrate", "carbohydrates", "fiber", "sodium", "daily",
                "value", "amount", "includes", "added", "with", "from", "cholesterol"),
            "es" to setOf("de", "la", "el", "y", "por", "porción", "porcion", "grasas", "grasa", "saturadas", "azúcares",
                "azucares", "proteínas", "proteinas", "hidratos", "carbono", "fibra", "sal", "sodio", "valor", "energético",
                "energetico", "contiene", "los", "las", "con"),
            "pt" to setOf("de", "e", "por", "porção", "porcao", "gorduras", "saturadas", "açúcares", "acucares", "proteínas",
                "proteinas", "carboidratos", "fibra", "alimentar", "sódio", "sodio", "valor", "energético", "diários",
                "não", "nao", "contém", "os", "as", "com"),
            "fr" to setOf("de", "la", "le", "les", "et", "pour", "portion", "matières", "matieres", "grasses", "acides",
                "gras", "saturés", "glucides", "dont", "sucres", "protéines", "proteines", "fibres", "alimentaires",
                "sel", "énergie", "valeurs", "nutritionnelles", "avec", "des"),
            "de" to setOf("der", "die", "das", "und", "pro", "portion", "fett", "davon", "gesättigte", "fettsäuren",
                "kohlenhydrate", "zucker", "eiweiß", "eiweiss", "ballaststoffe", "salz", "brennwert", "nährwerte",
                "durchschnittliche", "mit", "enthält"),
            "it" to setOf("di", "la", "il", "e", "per", "porzione", "grassi", "saturi", "cui", "carboidrati", "zuccheri",
                "proteine", "fibre", "sale", "energia", "valori", "nutrizionali", "medi", "con", "contiene"),
            "nl" to setOf("de", "het", "en", "per", "portie", "vetten", "waarvan", "verzadigde", "koolhydraten", "suikers",
                "eiwitten", "voedingsvezel", "zout", "energie", "voedingswaarde", "met", "bevat"),
        )
    }
}

package com.selrobex.android.cores.core_goal_profile

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

object GoalTemplateBuilder {
  /**
   * Matches single-digit positional placeholders such as "%1$s".
   */
  private val placeholderRegex = Regex("%(\\d)\\\$s")

  // Scripts whose following word is not pulled into the bold weeks span.
  private val ideographScripts = setOf(
    Character.UnicodeScript.HAN,
    Character.UnicodeScript.HIRAGANA,
    Character.UnicodeScript.KATAKANA,
    Character.UnicodeScript.HANGUL,
  )

  private fun addBoldStyle(builder: AnnotatedString.Builder, range: IntRange) {
    // IntRange is inclusive but addStyle takes an exclusive end, hence the +1.
    builder.addStyle(SpanStyle(fontWeight = FontWeight.W700), range.first, range.last + 1)
  }

  // Fills the positional placeholders with goal weight, unit and weeks and bolds each inserted value.
  fun buildGoalText(template: String, goalWeight: String, unit: String, weeks: String): AnnotatedString {
    val values = listOf(goalWeight, unit, weeks)
    val boldRanges = arrayOfNulls<IntRange>(values.size)
    val builder = StringBuilder()
    var cursor = 0
    for (match in placeholderRegex.findAll(template)) {
      // Only %1$s to %3$s are replaced. Others stay in the text as written, because the cursor
      // does not move past them.
      val index = match.groupValues[1].toInt() - 1
      if (index in values.indices) {
        builder.append(template, cursor, match.range.first)
        val startIndex = builder.length
        builder.append(values[index])
        // The range is recorded in the resolved text. A repeated placeholder keeps only its last
        // range.
        boldRanges[index] = startIndex until builder.length
        cursor = match.range.last + 1
      }
    }
    builder.append(template, cursor, template.length)
    val resolvedText = builder.toString()
    return buildAnnotatedString {
      append(resolvedText)
      // Weight and unit are bolded as one span when only whitespace separates them, so "%1$s %2$s"
      // bolds all of "70 kg".
      for (range in spanRanges(resolvedText, boldRanges[0], boldRanges[1])) {
        addBoldStyle(this, range)
      }
      boldRanges[2]?.let {
        addBoldStyle(this, extendToWord(resolvedText, it))
      }
    }
  }

  // Merges the two ranges into one when only whitespace lies between them.
  private fun spanRanges(text: String, first: IntRange?, second: IntRange?): List<IntRange> {
    if (first == null || second == null) return listOfNotNull(first, second)
    val start = minOf(first.first, second.first)
    val end = maxOf(first.last, second.last)
    // The gap is computed without assuming an order, so the unit may come before the weight.
    val gapStart = minOf(first.last, second.last) + 1
    val gapEnd = maxOf(first.first, second.first)
    val isPureSlotRun = text.substring(gapStart, gapEnd).isBlank()
    return if (isPureSlotRun) listOf(IntRange(start, end)) else listOf(first, second)
  }

  // Extends the range over the word after the following whitespace, trimmed to its last
  // word character, unless that word starts in an ideographic script.
  private fun extendToWord(text: String, range: IntRange): IntRange {
    val spaceIndex = range.last + 1
    if (spaceIndex >= text.length || !text[spaceIndex].isWhitespace()) {
      return range
    }
    // Skips the single whitespace character. For "12 weeks." the bold span becomes "12 weeks",
    // without the period.
    val start = range.last + 2
    var end = start
    while (end < text.length && !text[end].isWhitespace()) {
      end++
    }
    // Trailing punctuation is trimmed off the word.
    while (end > start && !isWordChar(text[end - 1])) {
      end--
    }
    // end != start is tested first, so codePointAt never reads past the text.
    if (end != start && Character.UnicodeScript.of(text.codePointAt(start)) !in ideographScripts) {
      return range.first until end
    }
    return range
  }

  // Letters, digits and combining marks count as word characters.
  private fun isWordChar(char: Char): Boolean {
    // Character.getType returns Int while the mark constants are Byte.
    val type = Character.getType(char).toByte()
    if (type != Character.NON_SPACING_MARK &&
      type != Character.COMBINING_SPACING_MARK &&
      type != Character.ENCLOSING_MARK
    ) {
      return char.isLetterOrDigit()
    }
    return true
  }
}

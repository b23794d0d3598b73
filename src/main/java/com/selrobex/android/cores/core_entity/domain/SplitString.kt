/*
 * Splits a string on a fixed separator into parts that are read as alternating key/value pairs,
 * with keys matched ignoring case. An instance can be built from the joined string or directly
 * from a parts array. It travels through a Parcel as a string array that CREATOR reads back, and
 * serializes to JSON as an array under summaryKeyValues.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.regex.Pattern

class SplitString : Parcelable {

    private val parts: kotlin.Array<String?>?

    constructor(s: String?) {
        // Null is treated as empty. Splitting "" yields one empty part, an odd count, so getValue
        // then returns null for every key. "a", the separator and "1" gives ["a", "1"].
        parts = separatorPattern.split(s ?: "")
    }

    constructor(parts: kotlin.Array<String?>?) {
        this.parts = parts
    }

    // Parts alternate between keys and their values
    fun getValue(key: String): String? {
        return if (parts != null) {
            // An odd number of parts cannot be paired, so every lookup returns null instead of
            // reading past the end. Otherwise the first matching key wins.
            if (parts.size % 2 == 0) {
                for (i in 0..parts.size - 1 step 2)
                    if (key.equals(parts[i], ignoreCase = true)) return parts[i + 1]
                null
            } else null
        } else null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringArray(parts)
    }

    class SplitStringSerializer : JsonSerializer<SplitString> {
        override fun serialize(
            src: SplitString?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val s = JsonObject()
            src?.parts?.let {
                val ss = JsonArray()
                it.forEach { x -> ss.add(x) }
                s.add(summaryKeyValuesKey, ss)
            }
            return s
        }
    }

    class SplitStringCreator : Parcelable.Creator<SplitString> {
        override fun createFromParcel(`in`: Parcel): SplitString {
            return SplitString(`in`.createStringArray())
        }

        override fun newArray(size: Int) = arrayOfNulls<SplitString>(size)
    }

    companion object SplitStringKeys {
        val summaryKeyValuesKey = "summaryKeyValues"
        /**
         * The regex escapes the metacharacters so it matches the literal separator below. The two
         * constants must change together.
         */
        private const val separatorRegex = "S\\#E\\{P<A\\*R\\*A>T\\}O!R"
        val separator = "S#E{P<A*R*A>T}O!R"
        private val separatorPattern = Pattern.compile(separatorRegex)

        /**
         * Exposed as a static Java field, the form Android requires to find a Parcelable's
         * CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SplitString> = SplitStringCreator()

        /**
         * Searches for the literal separator text, which lets callers detect values that would
         * break a later split.
         */
        fun containsSeparator(s: String?): Boolean {
            return s != null && s.length > 0 && s.indexOf(separator) >= 0
        }
    }
}

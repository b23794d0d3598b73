/*
 * Holds key-value items in memory and stores them in one UTF-8 text file, doing the file work on
 * the IO dispatcher. Each entry is written as key=first or key=first|second and is followed by the
 * entry separator. load appends parsed entries to members, and save overwrites the file from
 * members.
 */
package com.selrobex.android.cores.core_entity.domain

import android.text.TextUtils
import com.selrobex.android.cores.core_entity.model.KeyValueItem
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomProperties {
    /**
     * Never cleared here, so calling load twice duplicates entries.
     */
    val members: ArrayList<KeyValueItem> = ArrayList()

    fun addMember(newKeyValueMember: KeyValueItem) {
        members.add(newKeyValueMember)
    }

    suspend fun load(targetFile: File) {
        withContext(Dispatchers.IO) {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            val fos = FileInputStream(targetFile)
            val osw = InputStreamReader(fos, "UTF-8")
            val br = BufferedReader(osw)
            val builder = StringBuilder()
            // Reading stops at end of file or at the first empty line.
            while (true) {
                val str = br.readLine()
                if (!TextUtils.isEmpty(str)) {
                    builder.append(str).append("\n")
                } else {
                    break
                }
            }
            br.close()
            if (builder.isEmpty()) {
                return@withContext
            }
            // A String argument splits literally. A file written by save ends with the separator,
            // so its last piece is only the appended newline, which lacks '=' and is skipped.
            val items = builder.toString().split(ENTRY_SEPARATOR)
            if (items.isEmpty()) {
                return@withContext
            }

            for (sp in items) {
                if (sp.contains(KEY_VALUE_SEPARATOR)) {
                    // Example: "weight=70|kg" gives key "weight" and value part "70|kg"; any text
                    // after a second '=' is dropped.
                    val pair = sp.split(KEY_VALUE_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pair.size < 2)
                        continue
                    val keyValuePair = pair[1].split(FIELD_SEPARATOR_REGEX.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Here "70|kg" yields first value "70" and second value "kg"; with no '|' the
                    // second value is empty.
                    addMember(KeyValueItem(pair[0], keyValuePair[0], if (keyValuePair.size > 1) keyValuePair[1] else ""))
                }
            }
        }
    }

    suspend fun save(targetFile: File) {
        withContext(Dispatchers.IO) {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            val fOut = FileOutputStream(targetFile)
            val osWriter = OutputStreamWriter(fOut, "UTF-8")
            val builder = StringBuilder()
            if (this@CustomProperties.members.size > 0) {
                for (q in this@CustomProperties.members) {
                    builder.append(q.key).append(KEY_VALUE_SEPARATOR).append(q.firstValue)
                    if (!TextUtils.isEmpty(q.secondValue)) {
                        builder.append(FIELD_SEPARATOR).append(q.secondValue)
                    }
                    builder.append(ENTRY_SEPARATOR)
                }
            }
            osWriter.use {
                it.write(builder.toString())
                it.flush()
            }
        }
    }

    /**
     * The pipe is escaped for the regex splits; ENTRY_SEPARATOR is a backslash followed by f, s
     * and t.
     */
    companion object {
        private val KEY_VALUE_SEPARATOR = "="
        private val FIELD_SEPARATOR = "|"
        private val FIELD_SEPARATOR_REGEX = "\\|"
        private val ENTRY_SEPARATOR = "\\fst"
    }
}

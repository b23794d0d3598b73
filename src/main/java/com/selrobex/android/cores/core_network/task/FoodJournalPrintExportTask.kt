/*
 * Exports one journal entry to a PDF or CSV print file in the background and reports the outcome
 * in a Bundle. It first resolves which entry to use, where an index of -1 means the last one. It
 * then gets the content from CalendarData.getPrintExportUrl and builds a title from a string
 * resource plus a formatted date or month. Next it creates the file through FileUtils and fills it
 * with HttpPostSupport.downloadToFile. The date formatters are built lazily and cached on the
 * task, so repeated titles reuse them.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.FileUtils
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.cores.core_entity.domain.FoodJournalPrintFormat
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import com.selrobex.android.cores.core_entity.domain.JournalPrintEntry
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import com.selrobex.android.R.string as StringRes

class FoodJournalPrintExportTask(
    callback: WorkerTask.TaskCallbacks,
    listener: WorkerTask.ProgressPresenter,
    private val context: Context,
    private var index: Int,
    private val mode: Int,
    private val csvFlag: Int,
    private val monthIndex: Int,
    private val journalEntries: Array<JournalPrintEntry>?
) : WorkerTask(callback, listener) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult? {
        // The bundle is created outside the try, so the catch branch can return the same, possibly
        // empty, bundle.
        val bundle = Bundle()

        var fileExt: FoodJournalPrintFormat = FoodJournalPrintFormat.PDF

        return try {
            // An index of -1 selects the last entry
            if (index == -1) {
                // For an empty array, index stays -1, so the get below throws and the catch turns
                // that into a failed result.
                journalEntries?.let {
                    if (it.isNotEmpty()) index = it.size - 1
                }
            }
            // The resolved index is written back to the field, so a later run of this task uses
            // the concrete position rather than -1.
            val day = journalEntries?.get(index)

            val dayMillis: Int? = day?.getDateInt()
            val dayName: String? = day?.getName()

            // Mode 0 gives "food" and 1 gives "meal". Any other value, such as 2 or -1, falls
            // through to "day".
            val journalMode = when (mode) {
                0 -> "food"
                1 -> "meal"
                else -> "day"
            }

            // Any positive csvFlag switches to CSV, while zero or a negative value keeps the PDF
            // default.
            if (csvFlag > 0) fileExt = FoodJournalPrintFormat.CSV

            // No date gives null content, a date without a name gives an empty one
            val fileContent = dayMillis?.let { dayIn ->
                dayName?.let {
                    CalendarData.getPrintExportUrl(
                        context,
                        dayIn,
                        it,
                        journalMode,
                        fileExt.toString()
                    )
                }
            } ?: run {
                if (dayMillis == null) null else ""
            }

            var fileTitle = context.getString(StringRes.printFileTitle)

            // The null-safe equals returns false for a null name. A name such as "Month" or
            // "MONTH" titles the file by monthIndex instead of the entry's own date.
            if (dayName.equals("month", ignoreCase = true)) {
                fileTitle += " ${formatMonth(GeneralUtilsHolder.generalUtils.getDateForDateInt(monthIndex))}"
            } else {
                val date = dayMillis?.let {
                    GeneralUtilsHolder.generalUtils.getDateForDateInt(it)
                }
                fileTitle += " ${date?.let { formatDate(it) }}"
            }

            // The file gets the same extension that is passed to getPrintExportUrl, so the name
            // matches the requested content format.
            val printFileName = FileUtils.getInstance().createPrintFile(context, fileTitle, fileExt)

            HttpPostSupport.downloadToFile(
                fileContent.toString(),
                printFileName as File
            )

            bundle.run {
                // The ordinal depends on the declaration order of FoodJournalPrintFormat, so
                // reordering that enum changes the value that receivers read.
                putInt("print_file_format", fileExt.ordinal)
                putString("subject_name", fileTitle)
            }

            RemoteOpResult(true, bundle, null)

        } catch (e: Exception) {
            // Any exception, including a failed download or a bad index, is logged and returned
            // inside the result rather than rethrown.
            LoggerHolder.logger.logException(TAG, e)
            RemoteOpResult(false, bundle, e)
        }
    }

    /**
     * Each formatter is built on first use from a localized pattern resource and then reused for
     * the lifetime of this task instance.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var monthFormat: SimpleDateFormat? = null
    private fun formatDate(date: Date): String {
        if (dateFormat == null) dateFormat =
            SimpleDateFormat(context.getString(StringRes.printDatePattern))
        return dateFormat!!.format(date)
    }
    private fun formatMonth(date: Date): String {
        if (monthFormat == null) monthFormat =
            SimpleDateFormat(context.getString(StringRes.printMonthPattern))
        return monthFormat!!.format(date)
    }

    companion object {
        private const val TAG = "FoodJournalPrintExportTask"
    }
}

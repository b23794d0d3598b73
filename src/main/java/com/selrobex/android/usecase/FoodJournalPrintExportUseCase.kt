/*
 * Exports a food journal report. It resolves the chosen duration, has the gateway submit a report
 * with the chosen type and format, downloads the returned URL into a local file named after a
 * dated subject, and then calls back on the main dispatcher. The day and month formatters are
 * built from string resources the first time they are needed and cached on the instance. The work
 * runs on Dispatchers.Default, and any exception is logged and passed to onError as a ReportError.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.FoodJournalPrintFormat
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as ApiRequestCodes

class FoodJournalPrintExportUseCase(
    private val appContext: Context,
    private val gateway: ReportUseCase.ReportGateway
): ReportUseCase {

    private var monthFormat: SimpleDateFormat? = null
    private var dayFormat: SimpleDateFormat? = null

    /**
     * Builds the formatter from the ApiRequestCodes.dayFormatCode resource on the first call and
     * returns the same cached instance after that.
     */
    private fun getDayFormat(): SimpleDateFormat {
        var retVal = dayFormat
        if (retVal == null) {
            retVal = SimpleDateFormat(appContext.getString(ApiRequestCodes.dayFormatCode))
            dayFormat = retVal
        }
        return retVal
    }

    /**
     * Uses the same lazy caching as getDayFormat, with the month pattern resource.
     */
    private fun getMonthFormat(): SimpleDateFormat {
        var retVal = monthFormat
        if (retVal == null) {
            retVal = SimpleDateFormat(appContext.getString(ApiRequestCodes.monthFormatCode))
            monthFormat = retVal
        }
        return retVal
    }

    override suspend fun execute(
        params: ReportUseCase.ReportParams,
        onError: (ReportUseCase.ReportResult) -> Unit,
        onSuccess: (Int, String?) -> Unit
    ) {
        withContext(Dispatchers.Default) {
            try {
                var index = params.dateRangeIndex
                // -1 selects the last available duration
                if (index == -1) {
                    // When durations is null or empty, index stays -1, so the get below throws and
                    // the catch block routes it to onError.
                    params.durations?.run { if (isNotEmpty()) index = size - 1 }
                }
                val selectedInfo = params.durations?.get(index)
                val start_date = selectedInfo?.dayOffset
                val dateRange = selectedInfo?.duration
                // An index of 0 gives "food" and 1 gives "meal"; any other value, negatives
                // included, falls back to "day".
                val report_type: String = when (params.reportTypeIndex) {
                    0 -> "food"
                    1 -> "meal"
                    else -> "day"
                }
                // Any index above zero picks CSV; 0 or a negative index picks PDF.
                val documentType =
                    if (params.documentTypeIndex > 0) FoodJournalPrintFormat.CSV else FoodJournalPrintFormat.PDF
                // The gateway is called only when both a start offset and a duration exist. A
                // missing offset gives null, and a missing duration gives an empty string.
                val downloadUrl = if (start_date == null) null else if (dateRange == null) "" else
                    gateway.submitReport(
                        start_date,
                        dateRange,
                        report_type,
                        documentType.toString()
                    )

                // The subject is the title plus a date. For a duration of "month" (any case),
                // params.startDateInt is month-formatted; otherwise the selected dayOffset is
                // day-formatted.
                val subject = "${appContext.getString(ApiRequestCodes.titleCode)} " +
                        if (dateRange.equals("month", true))
                            getMonthFormat().format(GeneralUtilsHolder.generalUtils.getDateForDateInt(params.startDateInt))
                        else start_date?.run {
                            GeneralUtilsHolder.generalUtils.getDateForDateInt(this)?.run {
                                val format = getDayFormat()
                                format.format(this)
                            }
                        }

                val file = FileIOSupportHolder.fileIOSupport.getMealPhotoFile(appContext, subject, documentType) as File

                HttpPostSupport.downloadFile(downloadUrl.toString(), file)
                // The callback receives the format's ordinal, with PDF or CSV as chosen above, and
                // the subject used to name the file.
                withContext(Dispatchers.Main) {
                    onSuccess(documentType.ordinal, subject)
                }
            } catch (ex: Exception) {
                LoggerHolder.logger.logException(TAG, ex)
                withContext(Dispatchers.Main) {
                    onError(ReportUseCase.ReportError(ex))
                }
            }
        }
    }

    companion object {
        private const val TAG = "FoodJournalPrintExportUseCase"
    }
}

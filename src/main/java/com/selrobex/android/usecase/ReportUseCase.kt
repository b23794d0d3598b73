/*
 * Declares a report use case: execute takes date-range, report-type and document-type indices with
 * a start date and optional durations. It answers with an Int and an optional String, or with a
 * ReportError.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.DurationFormatter

interface ReportUseCase {
    suspend fun execute(
        params: ReportParams,
        onError: (ReportResult) -> Unit,
        onSuccess: (Int, String?) -> Unit,
    )

    data class ReportError(val exception: Exception) : ReportResult()

    /** Failures that [execute] can report. */
    sealed class ReportResult

    /**
     * durations may be null; the other fields are plain integers.
     */
    data class ReportParams(
        val dateRangeIndex: Int,
        val reportTypeIndex: Int,
        val documentTypeIndex: Int,
        val startDateInt: Int,
        val durations: List<DurationFormatter>?,
    )

    interface ReportGateway {
        suspend fun submitReport(reportType: Int, name: String, email: String, message: String): String
    }
}

package com.selrobex.android.usecase

interface ReportUseCase {
    suspend fun execute(
        params: Params,
        onSuccess: (Any?) -> Unit,
        onFailure: (Any?, Any?) -> Unit,
    )

    data class OtherError(val exception: Exception) : ReportResult()

    /** Failures that [execute] can report. */
    sealed class ReportResult

    data class Params(
        val dateRangeIndex: Int,
        val reportTypeIndex: Int,
        val documentTypeIndex: Int,
        val startDateInt: Int,
        val durations: List<Any?>?,
    )

    interface ReportGateway {
        /**
         * name, email and message are all Strings, so swapped arguments still compile; pass them
         * by name.
         */
        suspend fun submitReport(reportType: Int, name: String, email: String, message: String): String
    }
}

/*
 * Sends one day's journal changes, the entries to insert or update and those to delete, as a
 * single bulk update request and maps the reply back to an ApiResponse.
 * BulkUpdateRecipeJournalDayMapper builds the request DTO, a Gson with custom adapters writes it
 * for CommunicationHelper.execute, and the same Gson parses the reply for
 * BulkUpdateRecipeJournalDayMapper2. Duplicate food tracking is called before and after the
 * request with the same requestTime. If the reply cannot be parsed, request and response details
 * go to the logger and an empty ApiResponse is returned.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.mapper.BulkUpdateRecipeJournalDayMapper
import app.mapper.BulkUpdateRecipeJournalDayMapper2
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.model.ApiResponse
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalDay
import com.selrobex.android.cores.core_network.dto.DTOResponseBulkUpdateRecipeJournalDay
import com.selrobex.android.cores.core_network.dto.BulkUpdateResponseDTO
import com.selrobex.android.cores.core_network.dto.DuplicateFoodMonitoring
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

suspend fun bulkUpdateEntries(
    recordedDateInt: Int,
    insertUpdateEntries: List<RecipeJournalEntry>,
    deleteEntries: List<RecipeJournalEntry>,
    context: Context
): Pair<ApiResponse, Boolean> {
  // Taken once, so the duplicate-food tracking calls before and after the request get the same
  // timestamp.
  val requestTime = System.currentTimeMillis()
  // DuplicateFoodMonitoring gets both a serializer and a deserializer, and the response class is
  // read with BulkUpdateResponseDTO's deserializer; serializeNulls writes null fields as JSON null
  // instead of leaving them out.
  val gson =
    GsonBuilder()
        .registerTypeAdapter(
            DTORequestBulkUpdateRecipeJournalDay::class.java,
            DTORequestBulkUpdateRecipeJournalDay.DTORequestBulkUpdateRecipeJournalDaySerializer()
        )
        .registerTypeAdapter(
            DTOResponseBulkUpdateRecipeJournalDay::class.java,
            BulkUpdateResponseDTO.BulkUpdateResponseDTODeserializer()
        )
        .registerTypeAdapter(
            DuplicateFoodMonitoring::class.java,
            DuplicateFoodMonitoring.DuplicateFoodMonitoringSerializer()
        )
        .registerTypeAdapter(
            DuplicateFoodMonitoring::class.java,
            DuplicateFoodMonitoring.DuplicateFoodMonitoringDeserializer()
        )
        .serializeNulls()
        .create()
  // Holds only the action pair, not "fl", and is used only in the failure report below.
  val extraLogging = StringBuilder()
  val pairs = ArrayList<Array<String>>()
  pairs.add(arrayOf("action", "update"))
    extraLogging.append("action=update")
  pairs.add(arrayOf("fl", "2"))
  val apiRequest = ApiResponse()
  // The date and both entry lists reach mapToDto through the statusCode, items and warnings fields
  // of an ApiResponse, so the mapper reads them from there.
  apiRequest.statusCode = recordedDateInt
  apiRequest.items = insertUpdateEntries
  apiRequest.warnings = deleteEntries
  val dtoRequest =
    BulkUpdateRecipeJournalDayMapper().mapToDto(apiRequest)
  val requestBody = gson.toJson(dtoRequest)
  CommunicationHelper.trackDuplicateFoods(context, gson, recordedDateInt, insertUpdateEntries, dtoRequest, requestTime)
  val response = CommunicationHelper.execute(context, ApiRequestCodes.BULK_UPDATE_ENTRIES,
      pairs.toTypedArray(), requestBody, "", false, GeneralUtilsHolder.generalUtils.getTodayDateInt(), true, true, true)
  val responseString: String? = response.responseString
  CommunicationHelper.updateDuplicateFoodTrackerValue(context, dtoRequest, insertUpdateEntries, responseString ?: "", gson, requestTime)
  // For a null or empty body, fromJson returns null instead of throwing; a JsonParseException also
  // gives null, while any other exception propagates to the caller.
  val dtoResponse =
    try {
      gson.fromJson(responseString, DTOResponseBulkUpdateRecipeJournalDay::class.java)
    } catch (e: JsonParseException) {
      null
    }
  // Both branches return false as the second value.
  return if (dtoResponse != null) {
    Pair(
        BulkUpdateRecipeJournalDayMapper2().mapToModel(dtoResponse),
        false
    )
  } else {
    val params = HashMap<String, String>()
    GeneralUtilsHolder.generalUtils.putSplitValue(
        params,
        "response string",
        responseString
    )
    GeneralUtilsHolder.generalUtils.putSplitValue(
        params,
        "response code",
        response.responseCode.toString()
    )
    GeneralUtilsHolder.generalUtils.putSplitValue(
        params,
        "request body",
        requestBody
    )
    GeneralUtilsHolder.generalUtils.putSplitValue(
        params,
        "request params",
        response.pairs.joinToString(transform = { pair -> "${(pair as Pair<*, *>).first}: ${pair.second}" })
    )
    GeneralUtilsHolder.generalUtils.putSplitValue(
        params,
        "request extraLogging",
        extraLogging.toString()
    )
    LoggerHolder.logger.reportWithExtras(
        "CommunicationHelper", HashMap<String, String?>(params),
        Exception("problem with parsing DTOResponseBulkUpdateRecipeJournalDay DTO")
    )
    Pair(ApiResponse(), false)
  }
}

/*
 * Turns a bulk-update response DTO into an ApiResponse, handing the nested failed entries to
 * BulkUpdateFailedEntryMapper and the nested error to JournalDayTotalsMapper. Both converter
 * overrides forward to the matching public map function, so callers may use either.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.ApiResponse
import com.selrobex.android.cores.core_network.dto.BulkUpdateResponseDTO

class BulkUpdateRecipeJournalDayMapper2 :
    Converter<ApiResponse, BulkUpdateResponseDTO>() {
    override fun toDto(o: ApiResponse): BulkUpdateResponseDTO = mapToDto(o)

    override fun toModel(o: BulkUpdateResponseDTO): ApiResponse = mapToModel(o)

    fun mapToDto(bulkUpdateRecipeJournalDay: ApiResponse): BulkUpdateResponseDTO {
        return BulkUpdateResponseDTO()
    }

    fun mapToModel(dtoResponseBulkUpdateRecipeJournalDay: BulkUpdateResponseDTO): ApiResponse {
        val newGuid = dtoResponseBulkUpdateRecipeJournalDay.newGuid
        val previousGuid = dtoResponseBulkUpdateRecipeJournalDay.previousGuid
        // The two GUIDs go into the generic text slots: the new one into title, the previous one
        // into subtitle, so readers of the ApiResponse must look there for them.
        return ApiResponse().apply {
            title = newGuid
            subtitle = previousGuid
            // HashMap(...) copies the inserted entries into a new map, so later changes to the
            // DTO's map do not reach metadata.
            metadata = HashMap(dtoResponseBulkUpdateRecipeJournalDay.insertedEntries)
            links = BulkUpdateFailedEntryMapper().toModelList(dtoResponseBulkUpdateRecipeJournalDay.failedEntries)
            error = JournalDayTotalsMapper().mapToModel(dtoResponseBulkUpdateRecipeJournalDay.error)
        }
    }
}

package app.mapper

import com.selrobex.android.cores.core_entity.model.ApiResponse
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalDay

class BulkUpdateRecipeJournalDayMapper: Converter() {
    override fun toDto(value: Any): Any {
        return mapToDto(value as ApiResponse)
    }

    override fun toDomain(value: Any): Any {
        return mapToDomain(value as DTORequestBulkUpdateRecipeJournalDay)
    }

    /**
     * The constructor arguments are positional: status code, then items, then warnings. Both lists
     * are converted by ExploreMainPageRouter.
     */
    fun mapToDto(bulkUpdateRecipeJournalDay: ApiResponse): DTORequestBulkUpdateRecipeJournalDay =
        DTORequestBulkUpdateRecipeJournalDay(
            bulkUpdateRecipeJournalDay.statusCode,
            ExploreMainPageRouter().toDtoList(bulkUpdateRecipeJournalDay.items),
            ExploreMainPageRouter().toDtoList(bulkUpdateRecipeJournalDay.warnings)
        )

    fun mapToDomain(dtoRequestBulkUpdateRecipeJournalDay: DTORequestBulkUpdateRecipeJournalDay): ApiResponse =
        ApiResponse()

}

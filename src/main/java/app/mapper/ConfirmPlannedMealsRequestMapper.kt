/*
 * Builds the confirm-planned-meals request from a list of journal entries, stamping it with the
 * planType and userId given at construction, so each instance serves one plan type and user.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.RequestConfirmPlannedMealsDTO

class ConfirmPlannedMealsRequestMapper(private val planType: Int, private val userId: Long) :
    Converter<List<RecipeJournalEntry>, RequestConfirmPlannedMealsDTO>() {

    override fun toDto(o: List<RecipeJournalEntry>): RequestConfirmPlannedMealsDTO =
        mapToRequestDto(o)

    override fun toModel(o: RequestConfirmPlannedMealsDTO): List<RecipeJournalEntry> =
        mapToModel(o)

    fun mapToRequestDto(model: List<RecipeJournalEntry>): RequestConfirmPlannedMealsDTO {
        // The DTO takes its values by position: plan type, then user ID, then the entries
        // converted through RecipeJournalEntryMapper2, which sends each meal as its server ID.
        return RequestConfirmPlannedMealsDTO(
            planType,
            userId,
            RecipeJournalEntryMapper2().toDtoList(model)
        )
    }

    fun mapToModel(requestConfirmPlannedMealsDTO: RequestConfirmPlannedMealsDTO): List<RecipeJournalEntry> {
        return ArrayList()
    }
}

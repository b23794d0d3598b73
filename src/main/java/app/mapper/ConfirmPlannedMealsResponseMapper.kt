/*
 * Converts a VerifiedDay from the server into a RecipeSummary2, with its verified journal entries
 * converted by a RecipeJournalEntryMapper built with the mealIndex given to this mapper.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.RecipeSummary2
import com.selrobex.android.cores.core_network.dto.VerifiedDay

class ConfirmPlannedMealsResponseMapper(private val mealIndex: Int) :
    Converter<RecipeSummary2, VerifiedDay>() {

    override fun toDto(o: RecipeSummary2): VerifiedDay = mapToDto(o)

    override fun toModel(o: VerifiedDay): RecipeSummary2 = mapToModel(o)

    fun mapToDto(shortRecipeJournalDay: RecipeSummary2): VerifiedDay {
        return VerifiedDay().apply {

        }
    }

    /**
     * Fields land in differently named slots: dayId into index, newGuid into name, timestampMillis
     * into recipeId and verifiedMeals into count; code reading the summary must use these slots.
     */
    fun mapToModel(responseConfirmPlannedMealsDTO: VerifiedDay): RecipeSummary2 {
        return RecipeSummary2().apply {
            index = responseConfirmPlannedMealsDTO.dayId
            name = responseConfirmPlannedMealsDTO.newGuid
            recipeId = responseConfirmPlannedMealsDTO.timestampMillis
            count = responseConfirmPlannedMealsDTO.verifiedMeals
            // ArrayList(...) copies the mapped entries into a new list held by the summary.
            items = ArrayList(RecipeJournalEntryMapper(mealIndex).toModelList(responseConfirmPlannedMealsDTO.verifiedEntries))
        }
    }
}

/*
 * Converts a recipe journal entry to and from the short journal entry DTO, which
 * ConfirmPlannedMealsRequestMapper uses for its entry list. Recipe ID, name, portion ID and
 * portion amount are copied as they are, while the meal travels as its server ID.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.JournalEntryShortDTO

class RecipeJournalEntryMapper2 :
    Converter<RecipeJournalEntry, JournalEntryShortDTO>() {

    override fun toDto(o: RecipeJournalEntry): JournalEntryShortDTO = mapToDto(o)

    override fun toModel(o: JournalEntryShortDTO): RecipeJournalEntry = mapToModel(o)

    /**
     * The meal is sent as its server ID; mapToModel turns it back into a MealType with
     * MealType.parseFromServerID.
     */
    fun mapToDto(recipeJournalEntry: RecipeJournalEntry): JournalEntryShortDTO {
        return JournalEntryShortDTO().apply {
            recipeId = recipeJournalEntry.recipeID
            name = recipeJournalEntry.name
            recipePortionId = recipeJournalEntry.recipePortionID
            portionAmount = recipeJournalEntry.portionAmount
            meal = recipeJournalEntry.meal.serverID
        }
    }

    /**
     * Mirrors mapToDto field for field, so an entry that goes out and comes back keeps its recipe,
     * name, portion and amount, and keeps its meal as long as parseFromServerID maps the server ID
     * back to the same MealType.
     */
    fun mapToModel(journalEntryShortDTO: JournalEntryShortDTO): RecipeJournalEntry {
        return RecipeJournalEntry().apply {
            recipeID = journalEntryShortDTO.recipeId
            // The name is passed through toString(), so the model always receives a String.
            name = journalEntryShortDTO.name.toString()
            recipePortionID = journalEntryShortDTO.recipePortionId
            portionAmount = journalEntryShortDTO.portionAmount
            meal = MealType.parseFromServerID(journalEntryShortDTO.meal)
        }
    }
}

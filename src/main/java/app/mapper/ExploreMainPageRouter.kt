package app.mapper

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalEntry

/**
 * Maps a diary entry to and from its form in a bulk diary update: the server id, the local id as
 * the reference that the response's inserted entries are keyed by, the recipe, portion, amount,
 * serving and the meal as its server id.
 */
class ExploreMainPageRouter : Converter<RecipeJournalEntry, DTORequestBulkUpdateRecipeJournalEntry>() {

    override fun toDto(o: RecipeJournalEntry): DTORequestBulkUpdateRecipeJournalEntry =
        DTORequestBulkUpdateRecipeJournalEntry().apply {
            id = o.entryId
            reference = o.id.toString()
            recipeId = o.recipeID
            name = o.name
            recipePortionId = o.recipePortionID
            portionAmount = o.portionAmount
            meal = o.meal.serverID
            servingDescription = o.servingDescription ?: ""
        }

    override fun toModel(o: DTORequestBulkUpdateRecipeJournalEntry): RecipeJournalEntry =
        RecipeJournalEntry().apply {
            entryId = o.id
            recipeID = o.recipeId
            o.name?.let { name = it }
            recipePortionID = o.recipePortionId
            portionAmount = o.portionAmount
            meal = MealType.parseFromServerID(o.meal)
            servingDescription = o.servingDescription
        }
}

/*
 * Turns a server RecipeEntry into a domain RecipeJournalEntry. It copies ids, portion data and
 * per-entry nutrients, and stamps every entry with the dateInt given to the constructor. One
 * mapper instance therefore serves entries of a single day, and entries for another day need a new
 * instance.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.RecipeEntry

class RecipeJournalEntryMapper(private val dateInt: Int): Converter<RecipeJournalEntry, RecipeEntry>() {
    override fun toDto(value: RecipeJournalEntry): RecipeEntry {
        return mapToDto(value as RecipeJournalEntry)
    }

    override fun toModel(value: RecipeEntry): RecipeJournalEntry {
        return mapToDomain(value as RecipeEntry)
    }

    fun mapToDto(recipeJournalEntry: RecipeJournalEntry): RecipeEntry {
        return RecipeEntry()
    }

    fun mapToDomain(
        recipeJournalEntryDTO: RecipeEntry
    ): RecipeJournalEntry {
        val domain = RecipeJournalEntry()

        domain.entryId = recipeJournalEntryDTO.id
        domain.recipeID = recipeJournalEntryDTO.recipeId
        // recipeSource and name are assigned only when the DTO value is non-null, so a null keeps
        // whatever RecipeJournalEntry's constructor set. The recipeSource text is resolved through
        // AbstractRecipe.RecipeSource.fromName.
        recipeJournalEntryDTO.recipeSource?.let {
            domain.recipeSource = AbstractRecipe.RecipeSource.fromName(it)
        }
        recipeJournalEntryDTO.name?.let { domain.name = it }
        domain.recipePortionID = recipeJournalEntryDTO.recipePortionId
        domain.portionAmount = recipeJournalEntryDTO.portionAmount
        domain.servingDescription = recipeJournalEntryDTO.servingDescription
        domain.energyPerEntry = recipeJournalEntryDTO.energyPerEntry
        domain.carbohydratePerEntry = recipeJournalEntryDTO.carbohydratePerEntry
        domain.proteinPerEntry = recipeJournalEntryDTO.proteinPerEntry
        domain.fatPerEntry = recipeJournalEntryDTO.fatPerEntry
        // The server's meal id is resolved through MealType.parseFromServerID, not copied as a raw
        // number.
        domain.meal = MealType.parseFromServerID(recipeJournalEntryDTO.meal)

        domain.cholesterolPerEntry = recipeJournalEntryDTO.cholesterolPerEntry
        domain.sodiumPerEntry = recipeJournalEntryDTO.sodiumPerEntry
        domain.fiberPerEntry = recipeJournalEntryDTO.fiberPerEntry
        domain.sugarPerEntry = recipeJournalEntryDTO.sugarPerEntry
        domain.netCarbsPerEntry = recipeJournalEntryDTO.netCarbsPerEntry
        // The date comes from the mapper, not from the DTO, so the same RecipeEntry mapped by two
        // mappers built with different dateInt values gets two different dates.
        domain.dateInt = this.dateInt
        return domain
    }
}

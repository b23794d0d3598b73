/*
 * mapToDto builds a new DTO from a day. copyFields works the other way: it mutates the day it is
 * given and replaces its whole entry list with newly built entries instead of updating the
 * existing ones. Both directions go through one private helper per entry and keep list order.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.DTOMealPlanDay
import com.selrobex.android.cores.core_network.dto.DTOMealPlanEntry

/**
 * Maps one meal plan day and its entries to and from the server's form. The meal goes out as its
 * server id and the recipe source as its name; the day's position is the server's day number.
 */
class CalorieTargetUiState {

    /**
     * A null entry list is sent as an empty list, so the DTO always carries a list.
     */
    fun mapToDto(day: MealPlanDay): DTOMealPlanDay =
        DTOMealPlanDay(day.position, day.entries.orEmpty().map { entryToDto(it) })

    /** Fills day from dto: its position and a new entry for each of the dto's entries. */
    fun copyFields(day: MealPlanDay, dto: DTOMealPlanDay) {
        day.position = dto.day
        // The DTO's day number is passed to every new entry as its position, so day 3 gives each
        // entry position 3.
        day.entries = dto.entriesDTO.map { entryToModel(it, dto.day) }
    }

    /**
     * The meal's server id and the source's name written here are read back in entryToModel by
     * MealType.parseFromServerID and RecipeSource.fromName.
     */
    private fun entryToDto(entry: MealPlanEntry): DTOMealPlanEntry = DTOMealPlanEntry(
        localEntryId = entry.entryId,
        recipeId = entry.recipeID,
        entryIndex = entry.ordinal,
        meal = entry.meal.serverID,
        recipeSource = entry.recipeSource.name,
        name = entry.name,
        recipePortionId = entry.recipePortionID,
        portionAmount = entry.portionAmount,
        servingDescription = entry.servingDescription,
        cholesterolPerEntry = entry.cholesterolPerEntry,
        sodiumPerEntry = entry.sodiumPerEntry,
        fatPerEntry = entry.fatPerEntry,
        carbohydratePerEntry = entry.carbohydratePerEntry,
        fiberPerEntry = entry.fiberPerEntry,
        sugarPerEntry = entry.sugarPerEntry,
        netCarbsPerEntry = entry.netCarbsPerEntry,
        proteinPerEntry = entry.proteinPerEntry,
        energyPerEntry = entry.energyPerEntry,
        recipeImageUrl = entry.imageUrl,
        sortPosition = entry.sequenceNumber,
    )

    /**
     * Starts from a default MealPlanEntry. Meal, recipe source and name are set only when the DTO
     * has them, so a null keeps the entry's default; the other fields are copied directly.
     */
    private fun entryToModel(dto: DTOMealPlanEntry, position: Int): MealPlanEntry = MealPlanEntry().apply {
        entryId = dto.localEntryId
        recipeID = dto.recipeId
        ordinal = dto.entryIndex
        // The this. is required because the parameter position shadows the entry's property;
        // without it the line would try to reassign the parameter, which Kotlin rejects.
        this.position = position
        dto.meal?.let { meal = MealType.parseFromServerID(it) }
        dto.recipeSource?.let { recipeSource = AbstractRecipe.RecipeSource.fromName(it) }
        dto.name?.let { name = it }
        recipePortionID = dto.recipePortionId
        portionAmount = dto.portionAmount
        servingDescription = dto.servingDescription
        cholesterolPerEntry = dto.cholesterolPerEntry
        sodiumPerEntry = dto.sodiumPerEntry
        fatPerEntry = dto.fatPerEntry
        carbohydratePerEntry = dto.carbohydratePerEntry
        fiberPerEntry = dto.fiberPerEntry
        sugarPerEntry = dto.sugarPerEntry
        netCarbsPerEntry = dto.netCarbsPerEntry
        proteinPerEntry = dto.proteinPerEntry
        energyPerEntry = dto.energyPerEntry
        imageUrl = dto.recipeImageUrl
        sequenceNumber = dto.sortPosition
    }
}

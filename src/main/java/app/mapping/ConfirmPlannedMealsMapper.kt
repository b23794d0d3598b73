/*
 * Converts a confirm-planned-meals network response into a ServingSizeList, copying its page
 * number, title, timestamp and total count and passing the items list to a RecipeJournalMapper
 * built with the same dayIndex. The untyped toDto and toModel overrides cast their argument and
 * forward it to the typed methods, so any other argument type throws ClassCastException.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.ServingSizeList
import com.selrobex.android.cores.core_network.dto.ResponseConfirmPlannedMealsDTO

/**
 * dayIndex is the only state this mapper holds, and it is used only to build the
 * RecipeJournalMapper for the items.
 */
class ConfirmPlannedMealsMapper(private val dayIndex: Int): BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as ServingSizeList)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as ResponseConfirmPlannedMealsDTO)
    }

    fun modelToDto(shortRecipeJournalDay: ServingSizeList): ResponseConfirmPlannedMealsDTO {
        return ResponseConfirmPlannedMealsDTO()
    }

    fun dtoToModel(responseConfirmPlannedMealsDTO: ResponseConfirmPlannedMealsDTO): ServingSizeList {
        return ServingSizeList().also {
            it.setPageNumber(responseConfirmPlannedMealsDTO.pageNumber)
            it.setTitle(responseConfirmPlannedMealsDTO.title)
            it.setTimestamp(responseConfirmPlannedMealsDTO.timestamp)
            it.setTotalCount(responseConfirmPlannedMealsDTO.totalCount)
            // A new RecipeJournalMapper is created on every call and gets this mapper's dayIndex,
            // so every item in one response is mapped with the same day index.
            it.setItems(RecipeJournalMapper(dayIndex).toModelList(responseConfirmPlannedMealsDTO.items))
        }
    }
}

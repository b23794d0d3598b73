/*
 * Groups meal plan catalogues under a title, subtitle and note, with lookup and sorting over that
 * list.
 */
package com.selrobex.android.cores.core_entity.model

class MealPlanCatalogueGroup   : BaseEntity( )  {
    var title : String = ""
    var subtitle : String = ""
    var note : String  = ""
    var catalogues : List<MealPlanCatalogue> = mutableListOf()

    /**
     * Returns the first catalogue whose typeId equals 6, or null when none matches or the list is
     * empty.
     */
    fun findDefaultCatalogue() : MealPlanCatalogue?  {
        for (c in catalogues) {
            if (c.typeId == 6L)  return c
        }
        return null
    }

    /**
     * True only when all three strings are empty and there are no catalogues.
     */
    fun isEmpty() : Boolean  = title.isEmpty() && subtitle.isEmpty() && note.isEmpty() && catalogues.isEmpty()

    fun sortCataloguesByName() {
        if (catalogues.isEmpty()) return
        val comparator: Comparator<String> = String.CASE_INSENSITIVE_ORDER
        // Assigns a new sorted list instead of sorting in place. The sort ignores case and keeps
        // equal names in their old relative order.
        catalogues = catalogues.sortedWith ( compareBy<MealPlanCatalogue, String>(comparator) { it.name } )
    }

}

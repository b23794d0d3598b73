/*
 * Holds the allergens parsed for a recipe food. Each "allergen" child element creates a
 * RecipeFoodAttributesAllergen, which is appended to the list in document order and then filled by
 * the parser.
 */
package com.selrobex.android.cores.core_entity.domain

data class RecipeFoodAttributesAllergens(

    private val allergenList: MutableList<RecipeFoodAttributesAllergen> = mutableListOf()

) : BaseDomainObject() {

    /**
     * Returns the backing list itself, so changes made by callers show up in this object and in
     * its data-class equality.
     */
    fun getAllergenList(): MutableList<RecipeFoodAttributesAllergen> = allergenList

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(
            object : ElementMapping {
                override fun getElementName(): String {
                    return "allergen"
                }

                override fun getElement(): DomainObject {
                    val allergen = RecipeFoodAttributesAllergen()
                    // The new allergen is added before it is filled, so the list grows even when
                    // the element has no content.
                    getAllergenList().add(allergen)
                    return allergen
                }

                override fun setElement(result: DomainObject) {            //do nothing
                }

                override fun findChildren(container: DomainObject): Array<DomainObject>? {
                    val list = getAllergenList()
                    // Never null here; an object with no allergens yields an empty array.
                    return list.toTypedArray<DomainObject>()
                }
            }
        )
    }
}

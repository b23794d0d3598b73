package com.selrobex.android.cores.core_entity.domain

/**
 * Maps the element name to a new intake object for each parse.
 */
class RecommendedDailyIntakeMapping internal constructor() : ElementMapping {
    override fun getElementName(): String = "recommendeddailyintake"

    override fun getElement(): XmlElement = RecommendedDailyIntake()

    /**
     * Intentionally empty; the parser supplies no element to attach here.
     */
    override fun setElement(element: XmlElement) {
    }

    override fun findChildren(element: XmlElement): Array<XmlElement>? {
        return null
    }
}

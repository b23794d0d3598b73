package com.selrobex.android.cores.core_entity.domain

/**
 * Maps the element name to a new intake object for each parse, and hands the parsed intake to [keep].
 */
class RecommendedDailyIntakeMapping internal constructor(private val keep: (RecommendedDailyIntake) -> Unit) : ElementMapping {
    override fun getElementName(): String = "recommendeddailyintake"

    override fun getElement(): XmlElement = RecommendedDailyIntake()

    override fun setElement(element: XmlElement) {
        keep(element as RecommendedDailyIntake)
    }

    override fun findChildren(element: XmlElement): Array<XmlElement>? {
        return null
    }
}

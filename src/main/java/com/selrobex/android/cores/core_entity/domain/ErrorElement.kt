/*
 * Element mapping named "error" that supplies no element, ignores any element assigned to it and
 * reports no children.
 */
package com.selrobex.android.cores.core_entity.domain

class ErrorElement : ElementMapping {
    override fun getElementName() = "error"

    override fun getElement(): XmlElement? {
        return null
    }

    override fun setElement(result: XmlElement) {
    }

    override fun findChildren(container: XmlElement): Array<XmlElement>? {
        return null
    }
}

/*
 * Maps the "credentials" element name to nothing: getElement and findChildren return null, and
 * setElement ignores its argument.
 */
package com.selrobex.android.cores.core_entity.domain

/**
 * Credentials tag mapping
 */
class CredentialsMapping : ElementMapping {

    override fun getElementName(): String {
        return "credentials"
    }

    override fun getElement(): XmlElement? {
        return null
    }

    override fun setElement(result: XmlElement) {}

    override fun findChildren(container: XmlElement): Array<XmlElement>? {
        return null
    }
}

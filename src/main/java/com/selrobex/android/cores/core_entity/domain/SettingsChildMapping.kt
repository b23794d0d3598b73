/*
 * Gives AccountSettings its "settings" element mapping, which holds no element, ignores what
 * setElement is given and reports no children.
 */
package com.selrobex.android.cores.core_entity.domain

class SettingsChildMapping internal constructor() : ElementMapping {
        override fun getElementName(): String {
            return "settings"
        }

        override fun getElement(): XmlElement? {
            return null
        }

        override fun setElement(result: XmlElement) {}
        override fun findChildren(container: XmlElement): Array<XmlElement>? {
            return null
        }
    }

/*
 * Adds a text value to BaseDomainObject. A "text" setter callback fills it, clear resets it to an
 * empty string, and writeProperties emits it unless it is null, so a cleared object still writes
 * an empty "text".
 */
package com.selrobex.android.cores.core_entity.domain

class TextDomainObject: BaseDomainObject() {
    var text: String? = null
        private set

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["text"] = object : StringCallback {
            override fun onValue(value: String) {
                text = value
            }
        }
    }

    override fun clear() {
        super.clear()
        text = ""
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        text?.let {
            writer.writeProperty("text", it)
        }
    }
}

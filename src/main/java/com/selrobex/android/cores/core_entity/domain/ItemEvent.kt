/*
 * Abstract event aimed at a target item, with a read flag and attached UserProfile data. It parses
 * "toitemid" and "isread" through the base setter map and writes both values back as text.
 * Subclasses must supply duplicate.
 */
package com.selrobex.android.cores.core_entity.domain

abstract class ItemEvent : BaseDomainObject() {

    var toItemId: Long = 0

    var read: Boolean = false

    var eventData: ArrayList<UserProfile> = arrayListOf()
        private set

    fun addEventData (newEventData: UserProfile) {
        eventData.add(newEventData)
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["toitemid"] = object : StringCallback {
            override fun onValue(value: String) {
                toItemId = value.toLong()
            }
        }
        map["isread"] = object : StringCallback {
            override fun onValue(value: String) {
                // toBoolean gives true only for "true" in any letter case; "1" or any other text
                // gives false.
                read = value.toBoolean()
            }
        }
    }

    override fun clear () {
        toItemId = 0
        read = false
        eventData = arrayListOf()
    }

    /**
     * The result is true only if the base check and every attached profile pass; after the first
     * failure, && skips the remaining profile checks.
     */
    override fun validateCompleteness () : Boolean {

        var result = super.validateCompleteness()

        for (userProfile in eventData) {
            result = result && userProfile.validateCompleteness()
        }

        return result
    }

    override fun writeProperties (writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("toitemid", toItemId.toString())
        // The flag is written as "true" or "false", the same form the "isread" setter reads back.
        writer.writeProperty("isread", read.toString())
    }

    abstract fun duplicate (): ItemEvent
}

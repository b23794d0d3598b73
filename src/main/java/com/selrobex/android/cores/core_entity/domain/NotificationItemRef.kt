/*
 * An event pointing at an item, with the id and name of a user, read from and written to the
 * "userid" and "username" properties; nested "feeditemcomment" elements become JournalEntryComment
 * data kept in eventData.
 */
package com.selrobex.android.cores.core_entity.domain

class NotificationItemRef : ItemEvent() {

    var userId: Long = 0
    var username: String? = null

    /**
     * Copies read, toItemId, userId and username into a new instance; eventData is not among the
     * copied fields.
     */
    override fun duplicate(): ItemEvent {
        val ob = NotificationItemRef()
        ob.read = read
        ob.toItemId = toItemId
        ob.userId = userId
        ob.username = username
        return ob
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        // Each "feeditemcomment" child becomes a JournalEntryComment, added through addEventData
        // when created, so setElement stays empty.
        map.add(object : ElementMapping {
            override fun getElementName(): String = "feeditemcomment"

            override fun getElement(): XmlElement {
                val rv = JournalEntryComment()
                addEventData(rv)
                return rv
            }

            override fun setElement(result: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return eventData.toTypedArray<XmlElement>()
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["userid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // toLong throws NumberFormatException on an empty or non-numeric value.
                userId = value.toLong()
            }
        }
        map["username"] = object : StringValueSetter {
            override fun onValue(value: String) {
                username = value
            }
        }
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("userid", userId.toString())
        // The local copy allows the smart cast; username is left out when null, while userId is
        // always written, as 0 if never set.
        val temp_username = username
        if (temp_username != null) {
            writer.writeProperty("username", temp_username)
        }
    }
}

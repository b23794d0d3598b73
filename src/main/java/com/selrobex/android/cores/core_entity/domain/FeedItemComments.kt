/*
 * A commented feed item that also records the user id and user name. XML child elements named
 * "feeditemcomment" become JournalEntryComment objects, each added through addComment the moment
 * it is created. The values "userid" and "username" are read into the two fields and written back
 * out by writeProperties. copy builds a fresh instance with the item id, item type and user fields
 * carried over.
 */
package com.selrobex.android.cores.core_entity.domain

class FeedItemComments : BaseComment() {
    var userId: Long = 0
    var userName: String? = null

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)
        mappings.add(object : ElementMapping {
            override fun getElementName(): String {
                return "feeditemcomment"
            }

            override fun setElement(result: XmlElement) {
            }

            // Each nested element gets a new comment, added before the parser fills it, so the
            // comments keep the order they have in the document.
            override fun getElement(): XmlElement {
                val journalEntryComment = JournalEntryComment()
                addComment(journalEntryComment)
                return journalEntryComment
            }

            override fun findChildren(container: XmlElement): Array<XmlElement> {
                return comments().toTypedArray()
            }
        })
    }

    override fun addValueSetters(valueSetters: HashMap<String, StringValueSetter>) {
        super.addValueSetters(valueSetters)

        valueSetters["userid"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                // toLong throws NumberFormatException on text that is not a whole number, for
                // example "12a".
                userId = guidValue.toLong()
            }
        }
        valueSetters["username"] = object : GuidConsumer {
            override fun accept(guidValue: String) {
                userName = guidValue
            }
        }
    }

    override fun copy(): BaseComment {
        // The copy sets only the item id, item type, user id and user name on a new instance; it
        // adds no comments.
        val comment = FeedItemComments()
        comment.setItemId(getItemId())
        comment.setItemType(getItemType())
        comment.userId = userId
        comment.userName = userName
        return comment
    }
    override fun writeProperties(propertyWriter: PropertyWriter) {
        super.writeProperties(propertyWriter)

        // Always written, so an item whose user id was never read goes out as "0".
        propertyWriter.writeProperty("userid", userId.toString())
        // Left out while null, so reading the output back leaves userName null.
        userName?.let {
            propertyWriter.writeProperty("username", it)
        }
    }
}

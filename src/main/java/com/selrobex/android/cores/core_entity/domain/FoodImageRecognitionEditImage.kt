/*
 * Models one image being edited, built from named text values and repeated "match" child elements
 * and written back out as properties. The parent class drives parsing through the setter map and
 * the element mapping registered here. Each "match" element becomes a TextDomainObject kept in
 * _matches, and scanResults wraps that list. getEditImage creates an instance and passes its guid
 * to populate.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.selrobex.android.R.string as StringResources

class FoodImageRecognitionEditImage : BaseDomainObject() {

    /**
     * Set only by the "id" setter and written back as a decimal string; it stays 0 when no id
     * value arrives.
     */
    private var imageId: Long = 0L

    private var baseFileName: String? = null

    private var fullImage: String? = null

    var isSharing: Boolean = false
        private set

    var comment: String? = null
        private set

    var entryIds: ArrayList<Long> = ArrayList<Long>()
        private set

    private var _matches: ArrayList<TextDomainObject> = ArrayList<TextDomainObject>()
    private fun addMatch(textDomainObject: TextDomainObject) {
        _matches.add(textDomainObject)
    }
    /**
     * A new FoodImageRecognitionScanResults is built on every read and given _matches, so matches
     * added later show up on the next read.
     */
    val scanResults: FoodImageRecognitionScanResults
        get() {
            val scanResults = FoodImageRecognitionScanResults()
            _matches?.let { scanResults.matches = it }
            return scanResults
        }

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)
        mappings.add(object : ElementMapping {
            override fun getElementName(): String {
                return "match"
            }

            // The TextDomainObject is put into _matches before it is returned for filling, so the
            // match order follows the order of the elements.
            override fun getElement(): XmlElement {
                val result = TextDomainObject()
                addMatch(result)
                return result
            }

            override fun setElement(result: XmlElement) {}
            override fun findChildren(container: XmlElement): Array<XmlElement?>? {
                return if (_matches != null) _matches.toTypedArray<XmlElement?>() else null
            }
        })
    }

    override fun addValueSetters(setters: HashMap<String, StringCallback>) {
        super.addValueSetters(setters)
        setters["id"] = object : StringCallback {
            override fun onValue(value: String) {
                // A value that is not a whole number makes toLong throw NumberFormatException.
                imageId = value.toLong()
            }
        }
        setters["basefilename"] = object : StringCallback {
            override fun onValue(value: String) {
                baseFileName = value
            }
        }
        setters["fullimage"] = object : StringCallback {
            override fun onValue(value: String) {
                fullImage = value
            }
        }
        setters["entryids"] = object : StringCallback {
            override fun onValue(value: String) {
                if (!TextUtils.isEmpty(value)) {
                    // The code trims whitespace and control characters, splits on a literal '|'
                    // and drops trailing empty pieces, so " 12|34| " gives 12 and 34; any piece
                    // that is not numeric, including an empty inner piece, makes toLong throw.
                    val entryIds = value.trim { it <= ' ' }.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The ids are appended to the existing list, so repeated values add up until
                    // clear() replaces the list.
                    for (entryId in entryIds) this@FoodImageRecognitionEditImage.entryIds.add(entryId.toLong())
                }
            }
        }
        setters["sharing"] = object : StringCallback {
            override fun onValue(value: String) {
                // toBoolean is true only for "true" in any letter case; any other text gives
                // false.
                isSharing = value.toBoolean()
            }
        }
        setters["comment"] = object : StringCallback {
            override fun onValue(value: String) {
                comment = value
            }
        }
    }

    override fun clear() {
        super.clear()
        isSharing = false
        comment = null
        // New lists are assigned rather than emptied, so lists handed out earlier through entryIds
        // keep their old contents.
        entryIds = ArrayList<Long>()
        _matches = ArrayList<TextDomainObject>()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("id", imageId.toString())
        baseFileName?.let { writer.writeProperty("basefilename", it) }
        fullImage?.let { writer.writeProperty("fullimage", it) }
        // For entryIds [5, 9] the loop builds "5|9"; an empty list writes no entry-id property.
        val sb = SpannableStringBuilder()
        for (entryId in entryIds) {
            // entry ids are separated by '|', the same format they are read in
            if (sb.isNotEmpty()) sb.append("|")
            sb.append(entryId.toString())
        }
        if (sb.isNotEmpty()) {
            writer.writeProperty("entryIDs", sb.toString())
        }
        // Sharing is written only when true, and comment only when it is not null or empty, so
        // false or empty values are left out.
        if (isSharing) {
            writer.writeProperty("sharing", isSharing.toString())
        }
        if (!TextUtils.isEmpty(comment)) {
            comment?.let { writer.writeProperty("comment", it) }
        }
    }

    companion object {
        suspend fun getEditImage(context: Context, guid: String): FoodImageRecognitionEditImage {
            val result = FoodImageRecognitionEditImage()
            val arguments =
                arrayOf(arrayOf("guid", guid))
            // The single guid pair is the only argument; the result is returned once populate
            // finishes.
            result.populate(context, StringResources.foodImageRecognitionEditImageRequest, arguments)
            return result
        }
    }
}

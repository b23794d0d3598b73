/*
 * Holds the result of an image-recognition request: a guid and a list of text matches, filled
 * during populate through the element mapping and value setter registered here. Each companion
 * method creates a fresh instance, calls populate with the image-recognition path resource and an
 * action parameter, and returns that instance. The scan methods also send the image stream, the
 * meal's ordinal and today's date int. clear resets both fields, and writeProperties emits only
 * the guid.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.R.string as StringResources
import java.io.InputStream

class FoodImageRecognitionScanResults
    : BaseDomainObject() {

    // clear replaces this list with a new one, so a reference taken earlier keeps the old items.
    var matches = ArrayList<TextDomainObject>()

    var guid: String? = null
        private set

    private fun appendMatch(match: TextDomainObject) {
        matches.add(match)
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "match"
            }

            // Each request for a "match" element creates an empty TextDomainObject and appends it
            // before returning it for filling, so list order follows the order in which elements
            // are requested.
            override fun getElement(): XmlElement {
                val match = TextDomainObject()
                appendMatch(match)
                return match
            }

            override fun setElement(result: XmlElement) {
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                // All current matches are returned whatever container is passed.
                return matches.toTypedArray<XmlElement>()
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["guid"] = object : StringCallback {
            override fun onValue(value: String) {
                guid = value
            }
        }
    }

    override fun clear() {
        super.clear()
        // After clear the guid is an empty string rather than null, so writeProperties still
        // writes a guid property.
        guid = ""
        matches = ArrayList()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // A new instance that never received a guid writes no guid property.
        guid?.let {
            writer.writeProperty(
                "guid",
                it
            )
        }
    }

    companion object {
        suspend fun deleteJournal(
            context: Context,
            guid: String
        ): BaseDomainObject? {
            // An empty guid returns null without sending any request.
            if (TextUtils.isEmpty(guid)) return null
            val result = FoodImageRecognitionScanResults()
            result.populate(
                context,
                StringResources.imageRecognitionPath,
                arrayOf(
                    arrayOf("action", "deleteJournal"),
                    arrayOf("guid", guid)
                )
            )
            return result
        }

        suspend fun getPhotoGuid(
            context: Context,
            type: MealType,
            stream: InputStream
        ): FoodImageRecognitionScanResults {
            val results = FoodImageRecognitionScanResults()
            // The only difference from scanResults is skipmatching=true. The meal is sent as its
            // enum ordinal, so reordering MealType changes the value sent.
            results.populate(context,
                             StringResources.imageRecognitionPath,
                             arrayOf(
                                 arrayOf("action", "scan"),
                                 arrayOf("skipmatching", "true"),
                                 arrayOf("meal", "${type.ordinal}"),
                                 arrayOf("dateint", "${GeneralUtilsHolder.generalUtils.getTodayDateInt()}")
                             ),
                             stream)
            return results
        }

        suspend fun scanResults(
            context: Context,
            type: MealType,
            stream: InputStream
        ): FoodImageRecognitionScanResults {
            val results = FoodImageRecognitionScanResults()
            results.populate(context,
                             StringResources.imageRecognitionPath,
                             arrayOf(
                                 arrayOf("action", "scan"),
                                 arrayOf("meal", "${type.ordinal}"),
                                 arrayOf("dateint", "${GeneralUtilsHolder.generalUtils.getTodayDateInt()}")
                             ),
                             stream)
            return results
        }
    }
}

/*
 * Holds a list of FoodImageRecognitionGalleryDay objects taken from the repeated "day" child
 * elements. The parent class parses input through the element mapping, and clear() replaces the
 * list. getGallery creates an instance and populates it for one integer date.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources

class FoodImageRecognitionGallery : BaseDomainObject() {

    var days: ArrayList<FoodImageRecognitionGalleryDay> = ArrayList<FoodImageRecognitionGalleryDay>()
        private set

    private fun addDay(day: FoodImageRecognitionGalleryDay) {
        days.add(day)
    }

    override fun addChildElementMapping(mappings: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(mappings)
        mappings.add(object : ElementMapping {
            override fun getElementName(): String {
                return "day"
            }

            override fun getElement(): XmlElement {
                // Each day is added to days before it is handed back for filling, so days keeps
                // the order of the elements.
                val day = FoodImageRecognitionGalleryDay()
                addDay(day)
                return day
            }

            override fun setElement(result: XmlElement) {}
            override fun findChildren(container: XmlElement): Array<XmlElement?>? {
                return if (days != null) days.toTypedArray<XmlElement?>() else null
            }
        })
    }

    override fun clear() {
        super.clear()
        days = ArrayList<FoodImageRecognitionGalleryDay>()
    }

    companion object {
        suspend fun getGallery(context: Context, date: Int): FoodImageRecognitionGallery {
            val result = FoodImageRecognitionGallery()
            val arguments =
                arrayOf(arrayOf("dateint", date.toString()))
            // The date is sent as the "dateint" argument and is also passed to populate as its
            // last argument, together with true.
            result.populate(context, StringResources.foodImageRecognitionGalleryRequest, arguments, true, date)
            return result
        }
    }
}

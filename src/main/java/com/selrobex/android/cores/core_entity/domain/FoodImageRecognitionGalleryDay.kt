/*
 * Holds one day's gallery images under an integer date and plugs into the base domain object's
 * element and property hooks, so the same object can be filled while reading and walked while
 * writing. Reading creates each image through the child mapping and stores the date through the
 * value setter. Writing lists the images through findChildren and emits the date as a property.
 * clear resets both fields so the object can be reused.
 */
package com.selrobex.android.cores.core_entity.domain

import java.util.ArrayList

class FoodImageRecognitionGalleryDay(
    var dateInt: Int = Int.MIN_VALUE,
    private var galleryDayImages: ArrayList<GalleryImage> = arrayListOf()
) :
    BaseDomainObject() {

    private fun insertImage(image: GalleryImage) {
        galleryDayImages.add(image)
    }

    /**
     * Returns the backing list itself, not a copy, so changes made by a caller alter this day's
     * images.
     */
    fun getGalleryDayImages(): ArrayList<GalleryImage> {
        return galleryDayImages
    }

    fun getImageCount(): Int {
        return galleryDayImages.size
    }


    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        // When an "image" element is read, getElement supplies the target: a fresh GalleryImage is
        // appended before the reader fills it, so setElement has nothing left to do.
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "image"
            }

            override fun getElement(): XmlElement {
                val image =
                    GalleryImage()
                insertImage(image)
                return image
            }

            override fun setElement(result: XmlElement) {}

            override fun findChildren(container: XmlElement): Array<XmlElement> {
                return this@FoodImageRecognitionGalleryDay.getGalleryDayImages().toTypedArray<XmlElement>()
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["dateint"] = object : GuidConsumer {
            override fun accept(value: String) {
                // Text that is not a plain integer makes toInt throw NumberFormatException.
                dateInt = value.toInt()
            }
        }

    }

    override fun clear() {
        super.clear()
        dateInt = Int.MIN_VALUE
        // A new list rather than a cleared one, so a list handed out earlier by
        // getGalleryDayImages keeps its old images and is no longer linked to this day.
        galleryDayImages = arrayListOf()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("dateint", dateInt.toString())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodImageRecognitionGalleryDay) return false

        if (dateInt != other.dateInt) return false
        if (galleryDayImages != other.galleryDayImages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateInt
        // The list hash depends on element order; for example, dateInt 3 with no images gives
        // 31*3+1 = 94, since an empty list hashes to 1.
        result = 31 * result + galleryDayImages.hashCode()
        return result
    }

    override fun toString(): String {
        return "FoodImageRecognitionGalleryDay(dateInt=$dateInt, galleryDayImages=$galleryDayImages)"
    }
}

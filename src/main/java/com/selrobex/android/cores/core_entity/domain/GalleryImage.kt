/*
 * Adds two optional strings, a base filename and a thumbnail, to BaseDomainObject; they are filled
 * through keyed string setters and written back under the same keys. Both start null and are
 * skipped on write while null. After clear() both become empty strings, so they are then written
 * as empty properties instead of being left out.
 */
package com.selrobex.android.cores.core_entity.domain

class GalleryImage : BaseDomainObject() {

    private var baseFilename: String? = null
    private var thumbImage: String? = null

    fun getBaseFilename(): String? { return this.baseFilename }
    fun getThumbImage(): String? { return this.thumbImage }

    /**
     * The parent's setters are registered first; a later put with the same key replaces the
     * earlier one.
     */
    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map.put(
            "basefilename",
            object : StringValueSetter {
                override fun onValue(value: String) {
                    baseFilename = value
                }
            }
        )
        map.put(
            "thumbimage",
            object : StringValueSetter {
                override fun onValue(value: String) {
                    thumbImage = value
                }
            }
        )
    }

    override fun clear() {
        super.clear()
        baseFilename = ""
        thumbImage = ""
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // The local copy allows a smart cast to non-null; a null field writes no property at all.
        val baseFilename = this.baseFilename
        if (baseFilename != null) {
            writer.writeProperty("basefilename", baseFilename)
        }
        val thumbImage = this.thumbImage
        if (thumbImage != null) {
            writer.writeProperty("thumbimage", thumbImage)
        }
    }

}

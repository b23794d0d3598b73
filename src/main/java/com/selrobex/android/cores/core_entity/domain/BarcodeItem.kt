/*
 * Represents a barcode record with ids, code text, descriptions and a barcode type, and moves it
 * through text properties and Android parcels. Parsing sets fields by name through
 * addValueSetters, and writeProperties emits the same names, so serialize output feeds back into
 * parseString. writeToParcel stores that text plus the type ordinal, and the parcel constructor
 * reads both back through readFromParcel for the CREATOR.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

class BarcodeItem : BaseDomainObject, Parcelable {
    var id: Long = 0
    var bestMatchRecipeId: Long = 0
    var code: String? = ""
    var description: String? = ""
    var additional: String? = null
    var type: BarcodeItemType? = null

    internal constructor() : super()

    internal constructor(`in`: Parcel) : this() {
        readFromParcel(`in`)
    }

    private fun readFromParcel(parcel: Parcel) {
        val factory = DomainObjectFactory()
        // A null string is parsed as empty text. A parse failure is only logged, and the int is
        // still read so reading stays in the order writeToParcel used.
        val saved = parcel.readString() ?: ""
        try {
            factory.parseString(saved, this)
        } catch (exception: Exception) {
            LoggerHolder.logger.reportError(TAG, saved, exception)
        }
        // A negative value means no type; any other value indexes the enum entries by ordinal.
        type = parcel.readInt().let { if (it < 0) null else BarcodeItemType.entries[it] }
    }

    override fun addValueSetters(valueCatcherMap: HashMap<String, StringCallback>) {
        super.addValueSetters(valueCatcherMap)
        // Ids are parsed with toLong, so a non-numeric value throws out of the setter.
        valueCatcherMap["id"] = StringCallback { value: String -> id = value.toLong() }
        valueCatcherMap["code"] = StringCallback { value: String -> code = value }
        valueCatcherMap["description"] =
            StringCallback { value: String -> description = value }
        valueCatcherMap["additional"] =
            StringCallback { value: String -> additional = value }
        valueCatcherMap["bestMatchRecipeID"] =
            StringCallback { value: String ->
                bestMatchRecipeId = value.toLong()
            }
    }

    override fun clear() {
        super.clear()
        bestMatchRecipeId = 0
        // These chained assignments set both ids to 0 and additional and description to null,
        // while code and type keep their values.
        id = bestMatchRecipeId
        additional = null
        description = additional
    }

    override fun writeProperties(writer: PropertyWriter) {
        // Null text fields are left out, but both ids are always written. Type is not a property
        // and travels only in the parcel.
        super.writeProperties(writer)
        writer.writeProperty("id", id.toString())
        code?.let {
            writer.writeProperty("code", it)
        }
        description?.let {
            writer.writeProperty("description", it)
        }
        additional?.let {
            writer.writeProperty("additional", it)
        }
        writer.writeProperty("bestMatchRecipeID", bestMatchRecipeId.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds the serialized properties, then the type ordinal, and readFromParcel reads
     * them in that order. A null type is written as -1, so it reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val serialized = this.serialize()
        dest.writeString(serialized)
        dest.writeInt(if (this.type != null) this.type!!.ordinal else -1)
    }

    enum class BarcodeItemType {
        UPC_A, UPC_E, EAN_8, EAN_13, Other;

        companion object
    }

    companion object {
        private const val TAG = "BarcodeItem"

        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeItem?> = object : Parcelable.Creator<BarcodeItem?> {
            override fun createFromParcel(`in`: Parcel): BarcodeItem {
                return BarcodeItem(`in`)
            }

            override fun newArray(size: Int): Array<BarcodeItem?> {
                return arrayOfNulls<BarcodeItem>(size)
            }
        }
    }
}

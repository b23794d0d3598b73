/*
 * Describes one activity type (id, scope, name, METs, default minutes, intensity) that is filled
 * from keyed string values and written back as keyed properties. For Parcel transport, the whole
 * object is sent as a single string from serialize, and reading parses that string into this
 * instance with DomainObjectFactory. The companion reads the shared ActivityTypeCollection to get
 * the full list of types.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

class ActivityType : BaseDomainObject, Parcelable {
    constructor() : super()

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    var id: Long = 0
    var scope: Int = 0
    var name: String? = null
    var mets: Double = 0.0
    var defaultMinutes: Int = 0
    var intensity: Int = 0

    /**
     * A null string from the parcel is parsed as empty, so the fields keep the defaults set by the
     * empty constructor.
     */
    private fun readFromParcel(parcel: Parcel) {
        val factory = DomainObjectFactory()
        val data = parcel.readString()
        factory.parseString(data ?: "", this)
    }

    override fun addValueSetters(addValueSetter: HashMap<String, StringValueSetter>) {
        super.addValueSetters(addValueSetter)
        addValueSetter["id"] = object : StringValueSetter {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }
        addValueSetter["scope"] = object : StringValueSetter {
            override fun onValue(value: String) {
                scope = value.toInt()
            }
        }
        addValueSetter["name"] = object : StringValueSetter {
            override fun onValue(value: String) {
                name = value
            }
        }
        addValueSetter["intensity"] = object : StringValueSetter {
            override fun onValue(value: String) {
                intensity = value.toInt()
            }
        }
        addValueSetter["mets"] = object : StringValueSetter {
            override fun onValue(value: String) {
                mets = value.toDouble()
            }
        }
        addValueSetter["defaultMinutes"] = object : StringValueSetter {
            override fun onValue(value: String) {
                defaultMinutes = value.toInt()
            }
        }
    }

    /**
     * Unlike clear, sets name to an empty string instead of null and leaves scope, mets and
     * intensity unchanged.
     */
    fun reset() {
        id = 0
        name = ""
        defaultMinutes = 0
    }

    override fun clear() {
        super.clear()

        id = 0
        scope = 0
        name = null
        mets = 0.0
        defaultMinutes = 0
        intensity = 0
    }

    /**
     * A null name gives the text null rather than an empty string.
     */
    override fun toString(): String {
        return name.toString()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)

        writer.writeProperty("id", id.toString())
        writer.writeProperty("scope", scope.toString())
        // A null name is not written, so it stays null when read back.
        name?.let { writer.writeProperty("name", it) }
        writer.writeProperty("intensity", intensity.toString())
        writer.writeProperty("mets", mets.toString())
        writer.writeProperty("defaultMinutes", defaultMinutes.toString())
    }

    /**
     * Sends the entire object as one string; readFromParcel reverses this with
     * DomainObjectFactory.parseString.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val data: String = this.serialize()
        dest.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val LOG_TOKEN: String = "ActivityType"

        /**
         * Returns an empty array when the collection has no loaded array; elements of a returned
         * array may still be null.
         */
        suspend fun getItems(context: Context): Array<ActivityType?> {
            val activityTypes = ActivityTypeCollection.getInstance(context)
            return activityTypes.activityTypeArray ?: arrayOf()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityType> =
            object : Parcelable.Creator<ActivityType> {
                override fun createFromParcel(parcel: Parcel): ActivityType {
                    return ActivityType(parcel)
                }

                override fun newArray(size: Int): Array<ActivityType?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

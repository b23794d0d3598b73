/*
 * Carries one lesson's id and descriptive strings and lets Android pass it between components as a
 * Parcelable, writing the fields in a fixed order that LessonCreator reads back in the same order.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import android.os.Parcel
import android.os.Parcelable

class Lesson(
    var lessonContentId: Long = 0L,
    var name: String = "",
    var summary: String = "",
    var difficultyLevel: String = "",
    var lessonType: String = "",
    var lessonAuthor: String = "",
    var thumbnailUrl: String = ""
): Parcelable {

    override fun describeContents() = 0

    /**
     * Any reorder here must be mirrored in createFromParcel, since a Parcel has no field names and
     * values are read back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lessonContentId)
        dest.writeString(name)
        dest.writeString(summary)
        dest.writeString(difficultyLevel)
        dest.writeString(lessonType)
        dest.writeString(lessonAuthor)
        dest.writeString(thumbnailUrl)
    }

    class LessonCreator: Parcelable.Creator<Lesson> {
        override fun createFromParcel(parcel: Parcel): Lesson {
            val lessonContentId = parcel.readLong()
            val name = parcel.readString()
            val summary = parcel.readString()
            val diffLevel = parcel.readString()
            val lessonType = parcel.readString()
            val lessonAuthor = parcel.readString()
            val thumbnailUrl = parcel.readString()

            // The !! calls hold because every string property is non-null, so writeToParcel never
            // writes a null string.
            return Lesson(lessonContentId, name!!, summary!!, diffLevel!!,
                lessonType!!, lessonAuthor!!, thumbnailUrl!!)
        }

        override fun newArray(size: Int): Array<Lesson?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Lesson> = LessonCreator()
    }
}

/*
 * Course record that Android components can pass to each other as a Parcelable. writeToParcel
 * writes each field in a fixed order, then the lesson count, then each Lesson's own parcel data.
 * CREATOR reads them back in exactly that order, so adding, removing or moving a field means
 * changing both sides together.
 */
package com.selrobex.android.cores.core_network.dto.learning_centre

import android.os.Parcel
import android.os.Parcelable

class GuidedCourse(
    var guidedCourseContentId: Long = 0L,
    var title: String = "",
    var shortDescription: String = "",
    var longDescription: String = "",
    var difficultyLevel: String = "",
    var lessonCount: Int = 0,
    var courseThumbnailUrl: String = "",
    var headerImageUrl: String = "",
    var courseDuration: String = "",
    var courseAuthor: String = "",
    var lessons: List<Lesson> = emptyList()
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(guidedCourseContentId)
            writeString(title)
            writeString(shortDescription)
            writeString(longDescription)
            writeString(difficultyLevel)
            writeInt(lessonCount)
            writeString(courseThumbnailUrl)
            writeString(headerImageUrl)
            writeString(courseDuration)
            writeString(courseAuthor)
            // The size is written before the lessons so the reader knows how many Lesson records
            // follow. lessonCount above is a separate stored value and is not derived from this
            // list.
            writeInt(lessons.size)
            lessons.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GuidedCourse> {
            override fun createFromParcel(parcel: Parcel) = GuidedCourse(
                guidedCourseContentId = parcel.readLong(),
                title = parcel.readString()!!,
                shortDescription = parcel.readString()!!,
                longDescription = parcel.readString()!!,
                difficultyLevel = parcel.readString()!!,
                lessonCount = parcel.readInt(),
                courseThumbnailUrl = parcel.readString()!!,
                headerImageUrl = parcel.readString()!!,
                courseDuration = parcel.readString()!!,
                courseAuthor = parcel.readString()!!,
                lessons = MutableList(parcel.readInt()) { Lesson.CREATOR.createFromParcel(parcel) }
                )
            override fun newArray(size: Int) = arrayOfNulls<GuidedCourse>(size)
        }
    }
}

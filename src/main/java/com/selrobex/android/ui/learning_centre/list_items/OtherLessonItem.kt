/*
 * Holds one non-theory lesson row of the learning-centre list and carries it across Android Parcel
 * boundaries. CREATOR rebuilds an instance from the sequence writeToParcel produces, so the two
 * must read and write the same fields in the same order. Only the two dotted-line flags can change
 * after construction, and because equals and hashCode cover them, flipping either one changes the
 * item's equality and hash.
 */
package com.selrobex.android.ui.learning_centre.list_items

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.ui.learning_centre.enums.LessonTypes

class OtherLessonItem(
    private val lessonContentId: Long,
    private val title: String,
    private val lessonType: LessonTypes,
    private var isBeenRead: Boolean,
    private var isShowingTopDottedLine: Boolean,
    private var isShowingBottomDottedLine: Boolean,
    private val courseContentId: Long?,
    private val collectionContentId: Long?
    
) : LessonItem(isShowingTopDottedLine, isShowingBottomDottedLine, isBeenRead, lessonContentId, courseContentId, collectionContentId) {

    override fun setShowingTopDottedLine(value: Boolean) {
        isShowingTopDottedLine = value
    }

    override fun setShowingBottomDottedLine(value: Boolean) {
        isShowingBottomDottedLine = value
    }

    override fun getLessonContentId(): Long {
        return lessonContentId
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtherLessonItem> = ParcelCreator()
    }

    /**
     * Returns 0 because only plain values go into the parcel and no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all eight constructor values, including the mutable dotted-line flags and the
     * nullable ids, where null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherLessonItem) return false

        if (lessonContentId != other.lessonContentId) return false
        if (title != other.title) return false
        if (lessonType != other.lessonType) return false
        if (isBeenRead != other.isBeenRead) return false
        if (isShowingTopDottedLine != other.isShowingTopDottedLine) return false
        if (isShowingBottomDottedLine != other.isShowingBottomDottedLine) return false
        if (courseContentId != other.courseContentId) return false
        if (collectionContentId != other.collectionContentId) return false

        return true
    }

    /**
     * Folds each field in as 31 * result + part; a null id adds 0, the same as 0L does (0 xor (0
     * ushr 32) is 0), so those two cases collide in the hash while equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = lessonContentId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + lessonType.hashCode()
        result = 31 * result + isBeenRead.hashCode()
        result = 31 * result + isShowingTopDottedLine.hashCode()
        result = 31 * result + isShowingBottomDottedLine.hashCode()
        result = 31 * result + (courseContentId?.hashCode() ?: 0)
        result = 31 * result + (collectionContentId?.hashCode() ?: 0)
        return result
    }

    fun getLessonType(): LessonTypes {
        return lessonType
    }

    fun getTitle(): String {
        return title
    }

    fun isBeenRead(): Boolean {
        return isBeenRead
    }

    fun isShowingBottomDottedLine(): Boolean {
        return isShowingBottomDottedLine
    }

    fun isShowingTopDottedLine(): Boolean {
        return isShowingTopDottedLine
    }

    /**
     * Reads back in exactly the order writeToParcel writes: the id, the title, the type name,
     * three 0/1 flags, then each nullable id as a marker int that may be followed by a long.
     */
    class ParcelCreator : Parcelable.Creator<OtherLessonItem> {
        override fun createFromParcel(parcel: Parcel): OtherLessonItem {
            val lessonContentId = parcel.readLong()
            val title = parcel.readString()!!
            // valueOf throws IllegalArgumentException if the parcel holds a name that is not in
            // LessonTypes, and the !! throws if the string read is null.
            val lessonType = LessonTypes.valueOf(parcel.readString()!!)
            val isBeenRead = parcel.readInt() != 0
            val isShowingTopDottedLine = parcel.readInt() != 0
            val isShowingBottomDottedLine = parcel.readInt() != 0
            // A 0 marker means null and no long follows; any other marker means the next long is
            // the id, e.g. marker 1 then 42 gives 42.
            val courseContentId: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
            val collectionContentId = if (parcel.readInt() == 0) null else parcel.readLong()
            
            return OtherLessonItem(
                lessonContentId, title, lessonType,
                isBeenRead, isShowingTopDottedLine, isShowingBottomDottedLine, courseContentId, collectionContentId
            )
        }

        override fun newArray(size: Int): Array<OtherLessonItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "OtherLessonItem(lessonContentId=$lessonContentId, title=$title, lessonType=$lessonType, isBeenRead=$isBeenRead, isShowingTopDottedLine=$isShowingTopDottedLine, isShowingBottomDottedLine=$isShowingBottomDottedLine, courseContentId=$courseContentId, collectionContentId=$collectionContentId)"
    }

    /**
     * The enum goes out as its name, which the creator maps back with valueOf, and booleans go out
     * as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lessonContentId)
        dest.writeString(title)
        dest.writeString(lessonType.name)
        dest.writeInt(if (isBeenRead) 1 else 0)
        dest.writeInt(if (isShowingTopDottedLine) 1 else 0)
        dest.writeInt(if (isShowingBottomDottedLine) 1 else 0)
        // A presence marker comes before each nullable id because writeLong has no null form.
        if (courseContentId == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(courseContentId)
        }
        if (collectionContentId == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(collectionContentId)
        }
    }
}

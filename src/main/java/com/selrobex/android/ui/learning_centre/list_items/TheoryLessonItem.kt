/*
 * Holds one theory lesson row of the learning-centre list, with its text, difficulty, read and
 * saved state, image or thumbnail and author, and carries it across Android Parcel boundaries.
 * CREATOR rebuilds an instance from the sequence writeToParcel produces, so the two must stay in
 * matching order; that order differs from the one OtherLessonItem uses. After construction, the
 * dotted-line flags and the saved flag are the only values that change, and since equals and
 * hashCode cover them, setting any of them changes the item's equality and hash.
 */
package com.selrobex.android.ui.learning_centre.list_items

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes

/**
 * imageResource, authorName and thumbnailUrl have defaults but are followed by required
 * parameters, so a caller relying on those defaults must pass the later arguments by name.
 */
class TheoryLessonItem(
    private val title: String,
    private val intro: String,
    private val difficultyLevel: DifficultyLevelTypes,
    private var isBeenRead: Boolean,
    private var isSaved: Boolean,
    @DrawableRes private val imageResource: Int = 0,
    private var isShowingTopDottedLine: Boolean,
    private var isShowingBottomDottedLine: Boolean,
    private val isForCollection: Boolean,
    private val authorName: String? = null,
    private val thumbnailUrl: String? = null,
    private val lessonContentId: Long,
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
        val CREATOR: Parcelable.Creator<TheoryLessonItem> = ParcelCreator()
    }

    /**
     * Returns 0 because only plain values are written and no file descriptors go into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all fourteen constructor values one by one, including the nullable strings and ids,
     * where null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TheoryLessonItem) return false

        if (title != other.title) return false
        if (intro != other.intro) return false
        if (difficultyLevel != other.difficultyLevel) return false
        if (isBeenRead != other.isBeenRead) return false
        if (isSaved != other.isSaved) return false
        if (imageResource != other.imageResource) return false
        if (isShowingTopDottedLine != other.isShowingTopDottedLine) return false
        if (isShowingBottomDottedLine != other.isShowingBottomDottedLine) return false
        if (isForCollection != other.isForCollection) return false
        if (authorName != other.authorName) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (lessonContentId != other.lessonContentId) return false
        if (courseContentId != other.courseContentId) return false
        if (collectionContentId != other.collectionContentId) return false

        return true
    }

    /**
     * Combines each field as 31 * result + part; imageResource is an Int, so it adds itself
     * directly, and a null string or id adds 0. For example, with imageResource 0 that step leaves
     * 31 times the running value.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + intro.hashCode()
        result = 31 * result + difficultyLevel.hashCode()
        result = 31 * result + isBeenRead.hashCode()
        result = 31 * result + isSaved.hashCode()
        result = 31 * result + imageResource
        result = 31 * result + isShowingTopDottedLine.hashCode()
        result = 31 * result + isShowingBottomDottedLine.hashCode()
        result = 31 * result + isForCollection.hashCode()
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + lessonContentId.hashCode()
        result = 31 * result + (courseContentId?.hashCode() ?: 0)
        result = 31 * result + (collectionContentId?.hashCode() ?: 0)
        return result
    }

    fun getAuthorName(): String? {
        return authorName
    }

    fun getCollectionContentId(): Long? {
        return collectionContentId
    }

    fun getCourseContentId(): Long? {
        return courseContentId
    }

    fun getDifficultyLevel(): DifficultyLevelTypes {
        return difficultyLevel
    }
    
    fun getImageResource(): Int {
        return imageResource
    }

    fun getIntro(): String {
        return intro
    }

    fun getThumbnailUrl(): String? {
        return thumbnailUrl
    }

    fun getTitle(): String {
        return title
    }

    fun isBeenRead(): Boolean {
        return isBeenRead
    }

    fun isForCollection(): Boolean {
        return isForCollection
    }

    fun isSaved(): Boolean {
        return isSaved
    }

    fun isShowingBottomDottedLine(): Boolean {
        return isShowingBottomDottedLine
    }

    fun isShowingTopDottedLine(): Boolean {
        return isShowingTopDottedLine
    }

    /**
     * isSaved is part of equals and hashCode, so after this call the item compares and hashes as a
     * different value.
     */
    fun setSaved(value: Boolean) {
        isSaved = value
    }

    /**
     * Reads back in the order writeToParcel writes: three strings, six ints (five booleans as 0/1
     * plus imageResource), two nullable strings, the lesson id, then the two marked nullable ids.
     */
    class ParcelCreator : Parcelable.Creator<TheoryLessonItem> {
        override fun createFromParcel(parcel: Parcel): TheoryLessonItem {
            val title = parcel.readString()!!
            val intro = parcel.readString()!!
            // valueOf throws IllegalArgumentException for a name absent from DifficultyLevelTypes,
            // and the !! throws when the string read is null.
            val difficultyLevel = DifficultyLevelTypes.valueOf(parcel.readString()!!)
            val isBeenRead = parcel.readInt() != 0
            val isSaved = parcel.readInt() != 0
            val imageResource = parcel.readInt()
            val isShowingTopDottedLine = parcel.readInt() != 0
            val isShowingBottomDottedLine = parcel.readInt() != 0
            val isForCollection = parcel.readInt() != 0
            // readString returns null where writeString wrote null, so the optional author and
            // thumbnail need no marker, unlike the Long ids below.
            val authorName = parcel.readString()
            val thumbnailUrl = parcel.readString()
            val lessonContentId = parcel.readLong()
            // A marker of 0 yields null without reading a long; otherwise the next long is the id,
            // e.g. 1 then 7 gives 7.
            val courseContentId: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
            val collectionContentId = if (parcel.readInt() == 0) null else parcel.readLong()
            
            return TheoryLessonItem(
                title, intro, difficultyLevel, isBeenRead, isSaved,
                imageResource, isShowingTopDottedLine, isShowingBottomDottedLine,
                isForCollection, authorName, thumbnailUrl, lessonContentId, courseContentId, collectionContentId
            )
        }

        override fun newArray(size: Int): Array<TheoryLessonItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "TheoryLessonItem(title=$title, intro=$intro, difficultyLevel=$difficultyLevel, isBeenRead=$isBeenRead, isSaved=$isSaved, imageResource=$imageResource, isShowingTopDottedLine=$isShowingTopDottedLine, isShowingBottomDottedLine=$isShowingBottomDottedLine, isForCollection=$isForCollection, authorName=$authorName, thumbnailUrl=$thumbnailUrl, lessonContentId=$lessonContentId, courseContentId=$courseContentId, collectionContentId=$collectionContentId)"
    }

    /**
     * The enum goes out as its name and booleans as 1 or 0; imageResource is written as the raw
     * int, which is 0 when no drawable was given.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(intro)
        dest.writeString(difficultyLevel.name)
        dest.writeInt(if (isBeenRead) 1 else 0)
        dest.writeInt(if (isSaved) 1 else 0)
        dest.writeInt(imageResource)
        dest.writeInt(if (isShowingTopDottedLine) 1 else 0)
        dest.writeInt(if (isShowingBottomDottedLine) 1 else 0)
        dest.writeInt(if (isForCollection) 1 else 0)
        dest.writeString(authorName)
        dest.writeString(thumbnailUrl)
        dest.writeLong(lessonContentId)
        // Nullable ids get a 0 or 1 marker first because writeLong has no null form.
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

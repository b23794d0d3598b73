/*
 * Holds the text recognised for each nutrition field, for one serving and for 100 g or 100 ml,
 * along with a per-field accuracy flag for each list. The four lists go both to the IOCRResult
 * superclass and to this class's own fields, and the overridden getters return the fields. Value
 * equality and hashing cover all four lists, and the class writes and reads itself through a
 * Parcel in a fixed order.
 */
package com.selrobex.android.features.feature_create_new_food.ui.ocrResult

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_usecase.IOCRResult

class OCRResult(
    private val resultListFor1Serving: List<String>,
    private val resultListFor100gOr100ml: List<String>,
    private val isAccurateListFor1Serving: List<Boolean>,
    private val isAccurateListFor100gOr100ml: List<Boolean>,
) : IOCRResult(
    resultListFor1Serving,
    resultListFor100gOr100ml,
    isAccurateListFor1Serving,
    isAccurateListFor100gOr100ml
), Parcelable {

    override fun getResultListFor100gOr100ml(): List<String> {
        return resultListFor100gOr100ml
    }

    override fun getResultListFor1Serving(): List<String> {
        return resultListFor1Serving
    }

    override fun getIsAccurateListFor100gOr100ml(): List<Boolean> {
        return isAccurateListFor100gOr100ml
    }

    override fun getIsAccurateListFor1Serving(): List<Boolean> {
        return isAccurateListFor1Serving
    }

    /**
     * Lists are compared by content, so two results built from equal but separate lists are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OCRResult) return false

        if (resultListFor1Serving != other.resultListFor1Serving) return false
        if (resultListFor100gOr100ml != other.resultListFor100gOr100ml) return false
        if (isAccurateListFor1Serving != other.isAccurateListFor1Serving) return false
        if (isAccurateListFor100gOr100ml != other.isAccurateListFor100gOr100ml) return false

        return true
    }

    /**
     * Combines the same four lists that equals compares, with the usual multiply-by-31 step, so
     * equal results give equal hashes.
     */
    override fun hashCode(): Int {
        var result = resultListFor1Serving.hashCode()
        result = 31 * result + resultListFor100gOr100ml.hashCode()
        result = 31 * result + isAccurateListFor1Serving.hashCode()
        result = 31 * result + isAccurateListFor100gOr100ml.hashCode()
        return result
    }

    override fun toString(): String {
        return "OCRResult(resultListFor1Serving=$resultListFor1Serving, resultListFor100gOr100ml=$resultListFor100gOr100ml, isAccurateListFor1Serving=$isAccurateListFor1Serving, isAccurateListFor100gOr100ml=$isAccurateListFor100gOr100ml)"
    }

    /**
     * Layout: the two string lists, then each boolean list as a count followed by one int per
     * element. For example, [true, false] is written as 2, 1, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(resultListFor1Serving)
        parcel.writeStringList(resultListFor100gOr100ml)
        // Parcel has no boolean-list writer here, so the size is written first to tell the reader
        // how many ints belong to this list.
        parcel.writeInt(isAccurateListFor1Serving.size)
        isAccurateListFor1Serving.forEach {
            parcel.writeInt(
                if (it) 1 else 0
            )
        }
        parcel.writeInt(isAccurateListFor100gOr100ml.size)
        isAccurateListFor100gOr100ml.forEach {
            parcel.writeInt(
                if (it) 1 else 0
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<OCRResult> {
        /**
         * Reads in exactly the order writeToParcel writes; any change to one side must be made to
         * the other.
         */
        override fun createFromParcel(parcel: Parcel): OCRResult {
            // The !! throws NullPointerException if the parcel holds a null list at this position.
            val resultListFor1Serving = parcel.createStringArrayList()!!
            val resultListFor100gOr100ml = parcel.createStringArrayList()!!
            val lengthIsAccurateListFor1Serving = parcel.readInt()
            // The capacity is presized to the count that was read, and the loop then consumes
            // exactly that many ints.
            var isAccurateListFor1Serving: MutableList<Boolean> = ArrayList(lengthIsAccurateListFor1Serving)
            for (i in 0 until lengthIsAccurateListFor1Serving) {
                // Any non-zero int reads as true, so 1 and 0 written above round-trip to true and
                // false.
                isAccurateListFor1Serving.add(parcel.readInt() != 0)
            }
            // This count comes right after the last flag of the first list; if that loop read too
            // few or too many ints, this value would be misread.
            val lengthIsAccurateListFor100gOr100ml = parcel.readInt()
            var isAccurateListFor100gOr100ml: MutableList<Boolean> = ArrayList(lengthIsAccurateListFor100gOr100ml)
            for (i in 0 until lengthIsAccurateListFor100gOr100ml) {
                isAccurateListFor100gOr100ml.add(parcel.readInt() != 0)
            }
            return OCRResult(resultListFor1Serving,resultListFor100gOr100ml,isAccurateListFor1Serving,isAccurateListFor100gOr100ml)
        }

        override fun newArray(size: Int): Array<OCRResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries four parallel OCR lists through IOCRResult: result strings and accuracy flags, one pair
 * per serving and one pair per 100 g or 100 ml. It adds value equality, a readable toString and
 * Parcelable support. writeToParcel and CREATOR.createFromParcel must use the same order: the two
 * string lists first, then each boolean list as its size followed by one int per element.
 */
package ocr

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_usecase.IOCRResult

class OcrResult(
    val resultListFor1Serving: List<String>,
    val resultListFor100gOr100ml: List<String>,
    val isAccurateListFor1Serving: List<Boolean>,
    val isAccurateListFor100gOr100ml: List<Boolean>
) :
    IOCRResult(
        resultListFor1Serving = resultListFor1Serving,
        resultListFor100gOr100ml = resultListFor100gOr100ml,
        isAccurateListFor1Serving = isAccurateListFor1Serving,
        isAccurateListFor100gOr100ml = isAccurateListFor100gOr100ml
    ),
    Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs an OcrResult, so an IOCRResult holding the same lists is not equal to this.
        if (other !is OcrResult) return false

        // List equality compares element by element in order, so the same items in a different
        // order are not equal.
        if (resultListFor1Serving != other.resultListFor1Serving) return false
        if (resultListFor100gOr100ml != other.resultListFor100gOr100ml) return false
        if (isAccurateListFor1Serving != other.isAccurateListFor1Serving) return false
        if (isAccurateListFor100gOr100ml != other.isAccurateListFor100gOr100ml) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the four list hashes as ((h1*31+h2)*31+h3)*31+h4, wrapping on Int overflow; it
        // uses the same lists as equals, so equal results hash alike.
        var result = resultListFor1Serving.hashCode()
        result = 31 * result + resultListFor100gOr100ml.hashCode()
        result = 31 * result + isAccurateListFor1Serving.hashCode()
        result = 31 * result + isAccurateListFor100gOr100ml.hashCode()
        return result
    }

    override fun toString(): String {
        return "OCRResult(" +
                "resultListFor1Serving=$resultListFor1Serving, " +
                "resultListFor100gOr100ml=$resultListFor100gOr100ml, " +
                "isAccurateListFor1Serving=$isAccurateListFor1Serving, " +
                "isAccurateListFor100gOr100ml=$isAccurateListFor100gOr100ml" +
                ")"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(resultListFor1Serving)
        dest.writeStringList(resultListFor100gOr100ml)

        // The size goes first so the reader knows how many ints to read; for [true, false] this
        // writes 2, then 1, then 0.
        dest.writeInt(isAccurateListFor1Serving.size)
        isAccurateListFor1Serving.forEach { dest.writeInt(if (it) 1 else 0)}
        dest.writeInt(isAccurateListFor100gOr100ml.size)
        isAccurateListFor100gOr100ml.forEach { dest.writeInt(if (it) 1 else 0)}
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OcrResult> {
            override fun createFromParcel(parcel: Parcel): OcrResult {
                // writeToParcel always writes these two lists from non-null properties, so for
                // parcels it wrote the !! does not throw.
                val resultListFor1Serving = parcel.createStringArrayList()!!
                val resultListFor100gOr100ml = parcel.createStringArrayList()!!

                val isAccurateListFor1ServingSize = parcel.readInt()

                val isAccurateListFor1Serving = arrayListOf<Boolean>()
                for (i in 0 until isAccurateListFor1ServingSize) {
                    // Any nonzero int reads back as true, and 0 reads as false.
                    isAccurateListFor1Serving.add(parcel.readInt() != 0)
                }
                val isAccurateListFor100gOr100mlSize = parcel.readInt()
                val isAccurateListFor100gOr100ml = arrayListOf<Boolean>()
                for (i in 0 until isAccurateListFor100gOr100mlSize) {
                    isAccurateListFor100gOr100ml.add(parcel.readInt() != 0)
                }

                return OcrResult(resultListFor1Serving, resultListFor100gOr100ml, isAccurateListFor1Serving, isAccurateListFor100gOr100ml)
            }

            // Used by Android when it needs an array of this Parcelable; every slot starts as
            // null.
            override fun newArray(size: Int): Array<OcrResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

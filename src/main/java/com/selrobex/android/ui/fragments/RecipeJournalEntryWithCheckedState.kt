/*
 * Pairs a journal entry with a checked flag that can be saved to and restored from a Parcel.
 * writeToParcel writes the entry and then the flag as an int, and CREATOR reads them back in that
 * same order.
 */
package com.selrobex.android.ui.fragments

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

/**
 * A data class that combines a RecipeJournalEntry with a mutable checked state.
 */
data class RecipeJournalEntryWithCheckedState(
    val recipeJournalEntry: RecipeJournalEntry,
    var isChecked: Boolean
) : Parcelable {
    
    /**
     * Toggle the checked state of this journal entry.
     */
    fun toggleChecked() {
        isChecked = !isChecked
    }

    companion object {
        @JvmField
        val CREATOR = RecipeJournalEntryCreator()

        class RecipeJournalEntryCreator : Parcelable.Creator<RecipeJournalEntryWithCheckedState> {
            override fun createFromParcel(parcel: Parcel): RecipeJournalEntryWithCheckedState {
                // The entry is read with this class's class loader; a null read fails the non-null
                // cast and throws.
                return RecipeJournalEntryWithCheckedState(
                    recipeJournalEntry = parcel.readParcelable(RecipeJournalEntryWithCheckedState::class.java.classLoader) as RecipeJournalEntry,
                    isChecked = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RecipeJournalEntryWithCheckedState?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Zero means the parcel contains no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(recipeJournalEntry, flags)
        // Stored as 1 or 0; when read back, any nonzero value restores true.
        dest.writeInt(if (isChecked) 1 else 0)
    }
}

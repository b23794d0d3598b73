/*
 * Accepts an edit only when the resulting text parses to a number between the two bounds.
 * Otherwise it returns an empty string to drop the input, and it calls the constraint callback if
 * the field already held text.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import androidx.annotation.NonNull
import kotlinx.coroutines.runBlocking

class InputFilterMinMaxAllowingDotAtBeggining : InputFilter {

    /**
     * With the context-only constructor both bounds stay 0.0, so only text that parses to 0
     * passes.
     */
    private var minValue = 0.0
    private var maxValue = 0.0

    interface ConstraintExceededCallbacks {
        fun onConstraintExceeded()
    }

    private var constraintCallbacks: ConstraintExceededCallbacks =
        object : ConstraintExceededCallbacks {
            override fun onConstraintExceeded() {}
        }
    val context: Context

    constructor(@NonNull context: Context) {
        this.context = context
    }

    constructor(@NonNull context: Context, min: Double, max: Double) {
        this.context = context
        minValue = min
        maxValue = max
    }

    constructor(
        @NonNull context: Context,
        @NonNull min: String,
        @NonNull max: String,
        @NonNull constraintExceededCallbacks: ConstraintExceededCallbacks
    ) {
        this.context = context
        minValue = min.toDouble()
        maxValue = max.toDouble()
        constraintCallbacks = constraintExceededCallbacks
    }

    private fun isWithinRange(min: Double, max: Double, input: Double): Boolean {
        // Bound order does not matter: with min 10 and max 1, an input of 5 is still accepted.
        return if (max > min) input in min..max else input in max..min
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return try { // Remove the string out of destination that is to be replaced
            // Splices source into dest at dstart..dend: dest "12" with dstart 1, dend 1 and source
            // "5" gives "152".
            var newVal = dest.toString().substring(0, dstart) + dest.toString()
                .substring(dend, dest.toString().length)
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source + newVal.substring(
                dstart, newVal.length
            )

            // A lone dot or comma is checked as 0, so the user can start a decimal with the
            // separator when 0 is in range.
            if (newVal == "." || newVal == ",") {
                newVal = "0"
            }
            // Waits for parseDefault on every edit before parsing.
            val inputValNumber =
                runBlocking { GeneralUtilsHolder.generalUtils.parseDefault(newVal, context) }

            val input =
                inputValNumber.toDouble()
            // Returning null keeps the typed text unchanged.
            if (isWithinRange(minValue, maxValue, input)) {
                return null // returning null if source character needs to accepted
            }
            // A rejected first character in an empty field is dropped without the callback.
            if (dest.isNotEmpty()) {
                constraintCallbacks.onConstraintExceeded()
            }
            "" // else reject the character
        } catch (nfe: NumberFormatException) {
            ""
        }
    }
}

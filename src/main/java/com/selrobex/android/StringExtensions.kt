/*
 * String helpers: detect letters or digits, and remove runs of digits and dots.
 */
package com.selrobex.android

fun String.hasLetter(): Boolean {
    for (ch in this)
        if (ch.isLetter()) return true

    return false
}

fun String.containsDigit(): Boolean {
    return this.matches(".*\\d+.*".toRegex())
}

fun String.stripNumbers(): String {
    return this.replace("[0-9.]+".toRegex(), "")
}

/*
 * Reports to analytics that editing of an OCR-scanned result is done.
 */
package com.selrobex.android.ui.fragments

internal suspend fun NewFoodEditFragment.finishOcrEdit() {
    analyticsUtils().saveData().trackEditOcrScannedResultDone()
}

/*
 * Suspends until the requester's target composable has been scrolled into the visible bounds.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.relocation.BringIntoViewRequester

internal suspend fun scrollSharePhotoIntoView(
    bringIntoViewRequester: BringIntoViewRequester
) {
    bringIntoViewRequester.bringIntoView()
}

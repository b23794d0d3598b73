package com.selrobex.android.viewmodel

import androidx.lifecycle.SavedStateHandle

/**
 * A view model that is built from the holder its screen was launched with, beside its saved state.
 */
interface HolderBindable<H> {
    var holder: H
    val handle: SavedStateHandle
}

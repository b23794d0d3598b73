package com.selrobex.android.features.feature_create_new_food.ui.view_model

import android.app.Application
import android.content.Context
import com.selrobex.android.cores.core_entity.model.AlbumInfo
import com.selrobex.android.viewmodel.AbstractViewModel

/**
 * State of the nutrition label capture screen that outlives its views: the photo albums and the
 * chosen one, the display size gallery images are decoded to, whether a picture is being
 * processed, and the member's market and language (which text the label reader expects).
 */
class CustomEntryImageCaptureViewModel(application: Application) : AbstractViewModel(application) {
    private var albums: List<AlbumInfo>? = null
    private var albumIndex = 0
    private var displayWidth = 0
    private var displayHeight = 0
    private var imageProcessing = false
    private var marketCode: String? = null
    private var languageCode: String? = null

    override suspend fun prepareData(context: Context) {}

    fun getAlbums(): List<AlbumInfo>? = albums

    fun setAlbums(value: List<AlbumInfo>?) {
        albums = value
    }

    fun getAlbumIndex(): Int = albumIndex

    fun setAlbumIndex(value: Int) {
        albumIndex = value
    }

    fun getDisplayWidth(): Int = displayWidth

    fun setDisplayWidth(value: Int) {
        displayWidth = value
    }

    fun getDisplayHeight(): Int = displayHeight

    fun setDisplayHeight(value: Int) {
        displayHeight = value
    }

    /** The gallery grid is as wide as the display. */
    fun getScreenWidth(): Int = displayWidth

    fun setImageProcessing(value: Boolean) {
        imageProcessing = value
    }

    fun setMarketCode(value: String?) {
        marketCode = value
    }

    fun setLanguageCode(value: String?) {
        languageCode = value
    }
}

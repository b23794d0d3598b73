package com.selrobex.android.ui.fragments

/**
 * The food image capture screen under the name the route table's foodImageCapturePage builds; the
 * screen itself (camera, gallery and barcode modes) is FoodImageCaptureComposableFragment.
 */
typealias FoodImageCaptureFragment = FoodImageCaptureComposableFragment

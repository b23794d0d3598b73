/*
 * Extends the fragment's nested ServingTypeDialog. It uses the dialog's context to load locale
 * keys, then forwards the chosen serving type to one of two static entry points on
 * CustomEntryEditAdvancedFragment, passing the outer fragment explicitly.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.domain.ServingType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.factories.WidgetComponentProvider

/**
 * Porsiyon türü seçildikten sonra, uzak yapılandırma ve dil ayarına göre OCR akışını
 * ya da elle besin girişini başlatır.
 */
internal suspend fun CustomEntryEditAdvancedFragment.ServingTypeDialog.routeServingType(
    fragment: CustomEntryEditAdvancedFragment,
    servingType: ServingType
) {
    val storeBox = WidgetComponentProvider()
    val utils = storeBox.getUtilityHelper(requireContext())
    val localeKeys = utils.loadLocaleKeys(requireContext())

    // Both must hold. Null locale keys compare as not English, and FirebaseRemoteConfig.getBoolean
    // returns false when the key has no value, so either case routes to manual input.
    val (showOcr, languageEnglish) = FirebaseRemoteConfig.getInstance().getBoolean("android_show_ocr") to (localeKeys?.getLanguageString() == "english")

    if (showOcr && languageEnglish) {
        CustomEntryEditAdvancedFragment.installOcrModuleFor(fragment, servingType)
    } else {
        CustomEntryEditAdvancedFragment.startNutritionInputFor(fragment, true, servingType)
    }
}

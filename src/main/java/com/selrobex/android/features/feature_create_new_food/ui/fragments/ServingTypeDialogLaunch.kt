/*
 * When the serving type dialog asks, decides whether the given serving type goes to the OCR flow
 * or to the serving editor. The choice uses a Firebase Remote Config flag and the locale keys read
 * from the stored data.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.domain.ServingType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys
import repository.RepositoryFactory

internal class ServingTypeDialogLaunch(
    private val dialog: CustomEntryEditAdvancedFragment.ServingTypeDialog,
    private val fragment: CustomEntryEditAdvancedFragment,
    private val servingType: ServingType,
) {
    suspend operator fun invoke() {
        val rf = RepositoryFactory()
        val cds: CoreDataStore =
            rf.getDataStore(dialog.requireContext())
        val localeKeys: LocaleKeys? = cds.getLocaleKeys(dialog.requireContext())
        val firebaseInstance: FirebaseRemoteConfig =
            FirebaseRemoteConfig.getInstance()
        // OCR opens only when the remote flag is on and the language string equals "english"
        // exactly; a null locale falls through to the editor.
        if ((firebaseInstance.getBoolean("android_show_ocr")) &&
            (localeKeys?.languageString?.equals("english") == true)
        ) {
            fragment.openOcrFlow(servingType)
        } else {
            fragment.openServingEditor(true, servingType)
        }
    }


}

/*
 * Saves the journal entries from a food photo scan and links them to a guid for the photo.
 * shareEntries runs the whole sequence: it gets the guid from a scaled JPEG of the photo, then
 * saves and queues the entries, records tracking, stores the image comment, moves and shares the
 * photo file, updates the privacy counter and sends broadcasts. The guid gates every image-related
 * step. If the image can't be decoded or no guid comes back, the entries are still saved, but
 * nothing is queued, commented or moved, and an empty string is returned.
 */
package com.selrobex.android.gateway

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryImageQueue
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.usecase.MealEntriesUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import app.factories.WidgetComponentProvider
import java.io.ByteArrayOutputStream
import java.io.File
import sh.avo.Avo

class FoodImageCaptureDisplaySaveGateway(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore
) : MealEntriesUseCase.EntrySharer {

    override suspend fun shareEntries(
        entries: List<*>,
        isMultipleImageAlreadySavedForThisMeal: Boolean,
        suggestedImageUrl: String?,
        imagePath: String?,
        mealType: MealType
    ): String {
        // Items in the list that aren't RecipeJournalEntry are dropped without notice.
        val entriesToAdd = entries.filterIsInstance<RecipeJournalEntry>()
        val pushSettings = PushSettings.getPushSettings(appCtx)
        // The guid has to exist before processEntries runs, because the queue rows it writes refer
        // to it.
        val guid = getGuid(pushSettings, imagePath, mealType)
        processEntries(entriesToAdd, guid)
        WidgetComponentProvider().getPreferencesStore(appCtx).saveData().trackFoodLog(
            Avo.LogMethod.SMART_FOOD_SCAN,
            MealType.fromOrdinal(mealType.mOrdinal).toAvoString(appCtx).toString()
        )
        WidgetComponentProvider().getSessionHelper(appCtx).trackFoodLog("smart_food_scan", mealType)
        guid?.also {
            dataStoreManager.setImageComment(
                appCtx,
                it,
                isMultipleImageAlreadySavedForThisMeal,
                suggestedImageUrl ?: ""
            )
        }
        // This runs after setImageComment and before the broadcasts, so the photo file takes its
        // guid name before listeners refresh.
        moveTempImage(guid, imagePath)

        dataStoreManager.setFoodImageCaptureSave(appCtx, true)
        val isPrivacyNone = dataStoreManager.getUserPrivacySettings(appCtx) == WeightSharing.None
        val privacySettingsDisagreeDate = dataStoreManager.getUserPrivacySettingsDisagreeDate(appCtx)

        // Int.MIN_VALUE means the user has not declined the privacy prompt yet
        if (!isPrivacyNone && isMultipleImageAlreadySavedForThisMeal
            && privacySettingsDisagreeDate == Int.MIN_VALUE) {

            // The counter is reset only when sharing isn't None, an image was already saved for
            // this meal and no decline date has been stored.
            dataStoreManager.setUserPrivacySettingsSharePhotoCount(
                appCtx,
                pushSettings.getPrivacyTriggerCount()
            )
        }

        BroadcastSupport.sendMealBroadcast(
            appCtx,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            mealType,
            !isPrivacyNone,
            true
        )
        BroadcastSupport.sendRefreshBroadcast(appCtx, true)
        // A null guid becomes "", which is how callers learn that no photo was linked.
        return guid.orEmpty()
    }

    private suspend fun getGuid(
        pushSettings: PushSettings,
        imagePath: String?,
        mealType: MealType
    ): String? {
        val imagePixelWidth = pushSettings.getImageScanPixelWidth()
        val jpgQualityPercentage = pushSettings.getImageScanJpgQualityPercentage()
        // decodeFile yields null for a null path or an unreadable file, and that ends the method
        // with a null guid.
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return null
        val bitmapScaledArray = compressScaledBitmap(bitmap, imagePixelWidth, jpgQualityPercentage)
        val imageStream = bitmapScaledArray.inputStream()

        return FoodImageRecognitionScanResults.getPhotoGuid(appCtx, mealType, imageStream).guid
    }

    private fun compressScaledBitmap(
        bitmap: Bitmap,
        imagePixelWidth: Int,
        jpgQualityPercentage: Int
    ): ByteArray {
        // A bitmap whose config is null gets no copy, so nothing is compressed and an empty array
        // comes back.
        val mutableBitmap = bitmap.config?.let { bitmap.copy(it, true) }
        val bitmapOutputStream = ByteArrayOutputStream()
        val scaledBitmap = mutableBitmap?.let {
            // Both sides are set to imagePixelWidth, so the aspect ratio is lost; for example,
            // 4000×3000 at width 512 becomes 512×512.
            Bitmap.createScaledBitmap(it, imagePixelWidth, imagePixelWidth, true)
        }
        scaledBitmap?.compress(
            Bitmap.CompressFormat.JPEG,
            jpgQualityPercentage,
            bitmapOutputStream
        )

        return bitmapOutputStream.toByteArray()
    }

    /**
     * Each entry is saved even when guid is null; only the queue insert depends on it.
     */
    private suspend fun processEntries(
        entriesToAdd: List<RecipeJournalEntry>?,
        guid: String?
    ) {
        entriesToAdd?.forEach { recipeJournalEntry ->
            RecipeJournalEntry.saveToDb(appCtx, recipeJournalEntry)
            guid?.also {
                // Each new entry is inserted before its Associate operation is queued under its
                // row id.
                RecipeJournalEntryImageQueue.insertNew(
                    appCtx,
                    recipeJournalEntry.id,
                    guid,
                    RecipeJournalEntryImageQueue.OperationType.Associate
                )
            }
        }
    }

    /**
     * The temp file is renamed only when a guid and a path exist and the file is on disk.
     */
    private fun moveTempImage(photoServerId: String?, imagePath: String?) {
        photoServerId?.also {
            imagePath?.also {
                File(imagePath).also {
                    if (it.exists()) {
                        it.renameTo(
                            FileIOSupportHolder.fileIOSupport
                                .getPhotoFile(appCtx, photoServerId)
                        )
                    }
                }
            }

            // sharePhoto is called whenever a guid exists, even if there was no file to rename.
            FileIOSupportHolder.fileIOSupport.sharePhoto(appCtx, photoServerId)
        }
    }
}

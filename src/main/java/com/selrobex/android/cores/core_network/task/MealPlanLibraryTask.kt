/*
 * Syncs the meal-plan library with the server, persists a changed remote library and prepares
 * images for whichever library is available. The locally stored library is read first, and its
 * title is sent with the remote request. The remote answer then decides whether the library is
 * written to storage or the local copy is kept. backgroundWork runs the whole sequence; the force
 * flag must be set before the task runs to take effect.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import app.mapping.CatalogueIdentity

class MealPlanLibraryTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val context: Context
) : WorkerTask(callbacks, progressPresenter) {

    /**
     * When true, the sync runs even if hasNoCredentials reports no credentials.
     */
    var force: Boolean = false

    private suspend fun loadMealPlanLibrary(): MealPlanCatalogueGroup? {
        // Without credentials and without force, nothing is loaded, flagged or broadcast.
        if (hasNoCredentials(context) && !force) {
            return null
        }
        // Set to false here and to true after images are prepared, so this flag brackets the whole
        // sync.
        ApplicationUtilsHolder.applicationUtils.setLibraryLoading(false)
        val gson = GsonBuilder()
            .registerTypeAdapter(DTOMealPlanLibrary::class.java, DTOMealPlanLibrary.DTOMealPlanLibrarySerializer())
            .create()
        val loader = MealPlanLibraryLoadLocalTask(null, null, context)
        val localGroup = loader.loadMealPlanLibrary()
        // A stored library's title is used as is, even when it is null
        val localTitle = if (localGroup != null) localGroup.title else ""

        // With no local library the title sent is empty.
        val remoteGroup = CommunicationHelper.getMealPlanLibrary(context, localTitle)
        var returnLocalGroup = false
        if (remoteGroup != null) {
            // An empty remote library stores nothing; only the directories are created, and the
            // method then returns null.
            if (remoteGroup.isEmpty()) {
                FileIOSupportHolder.fileIOSupport.createDirectories(context)
            } else {
                val remoteTitle = remoteGroup.title
                // The library is stored only when the remote title is non-empty and differs
                // ignoring case; for example, local "Spring" against remote "spring" keeps the
                // local library.
                if (!TextUtils.isEmpty(remoteTitle) && !remoteTitle.equals(localTitle, ignoreCase = true)) {
                    remoteGroup.sortCataloguesByName()
                    // The sorted group is mapped to a CatalogueIdentity before serialization with
                    // the custom DTOMealPlanLibrary adapter.
                    val ident = CatalogueIdentity().toIdentity(remoteGroup)
                    val remoteJson = gson.toJson(ident)
                    FileIOSupportHolder.fileIOSupport.openFile(context, remoteJson)
                } else {
                    // Remote library is unchanged, keep the local one
                    returnLocalGroup = true
                }
            }
        }

        if (remoteGroup != null || localGroup != null) {
            // The remote group takes precedence; when the remote call returns null, the local
            // group's images are still prepared.
            LoadAndPrepareMealPlanImageTask(null, null, context, remoteGroup ?: localGroup).loadAndPrepareImages()
        }
        ApplicationUtilsHolder.applicationUtils.setLibraryLoading(true)
        BroadcastSupportHolder.broadcastSupport.broadcastSyncCompleted(context)
        // A null remote result yields null here even when a local library exists.
        return when {
            returnLocalGroup -> localGroup
            remoteGroup != null && !remoteGroup.isEmpty() -> remoteGroup
            else -> null
        }
    }

    override suspend fun backgroundWork(vararg os: Void?) = loadMealPlanLibrary()
}

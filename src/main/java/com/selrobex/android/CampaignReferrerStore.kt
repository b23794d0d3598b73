package com.selrobex.android

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.runBlocking

/**
 * Keeps what an install referrer carries: the professional campaign code (utpac), the brand user id
 * (bruid) and the raw referrer text. The values go to the app's preference store; the receiver that
 * calls these has no coroutine, so each write waits for the store.
 */
object CampaignReferrerStore {
    fun setUtmCampaign(context: Context, value: String) = runBlocking {
        DataStoreManager(context.applicationContext).setProfessionalCampaignData(context, value)
    }

    fun setBruid(context: Context, value: String) = runBlocking {
        DataStoreManager(context.applicationContext).setNewsFeedCampaignData(context, value)
    }

    fun putString(context: Context, key: String, value: String) {
        runBlocking {
            context.getPreferenceDataStore2().edit { it[stringPreferencesKey(key)] = value }
        }
    }
}

/** The store that the referrer receiver writes plain values to. */
fun preferencesService(): CampaignReferrerStore = CampaignReferrerStore

/*
 * Keeps mutable screen state that callers read and write directly, and starts loading as soon as
 * it is constructed. The init block runs loadData in viewModelScope and publishes its result to
 * dataResult. The prepareData override is where push settings are fetched, so pushSettings stays
 * null until that step has run.
 */
package com.selrobex.android.features.feature_community.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.JournalEntryComment
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Holds state for the news-feed comments screen and loads [pushSettings] together with the
 * view data.
 */
class NewsFeedCommentsFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {

    var selectedDate: Calendar? = null
    /**
     * All three timestamps start at Long.MIN_VALUE, below any real timestamp, until a caller
     * assigns them.
     */
    var minTimestamp: Long = Long.MIN_VALUE
    var maxTimestamp: Long = Long.MIN_VALUE
    var selectedTimestamp: Long = Long.MIN_VALUE

    var journalEntry: String? = null
    var supporterList: String? = null

    var items: ArrayList<JournalEntryComment> = arrayListOf()
    var commentAnchor: Boolean = false
    var showAll: Boolean = false
    var showComments: Boolean = false
    var hasMore: Boolean = false

    var pushSettings: PushSettings? = null
        private set

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        pushSettings = PushSettings.getPushSettings(context)
    }
}

package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

// Function: loadTagsWith

internal suspend fun BaseActivity.loadTagsWith(ds: SuspendDataStore): Any? = ds.loadTags(this)

package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

// Function: loadLocaleWith

internal suspend fun BaseActivity.loadLocaleWith(ds: SuspendDataStore): Any? = ds.loadLocale(this)

package com.selrobex.android.cores.core_entity.domain

/** What a data sync hands its listener when it finishes. */
class SyncResult

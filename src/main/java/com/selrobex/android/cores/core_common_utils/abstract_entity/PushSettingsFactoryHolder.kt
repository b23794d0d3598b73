package com.selrobex.android.cores.core_common_utils.abstract_entity

lateinit var iPushSettingsFactory: EntityTextProvider

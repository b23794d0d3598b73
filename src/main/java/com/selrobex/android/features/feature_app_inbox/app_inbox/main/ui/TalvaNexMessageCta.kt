package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

typealias TalvaNexMessageCtaUi = TalvaNexMessageCta

data class TalvaNexMessageCta(
    val ctaText: String,
    val talvaNexDestinationEnum: TalvaNexContract.TalvaNexDestinationEnum?,
    val buttonText: String,
    val event: String,
)

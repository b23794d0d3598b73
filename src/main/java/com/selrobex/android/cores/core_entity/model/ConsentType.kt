package com.selrobex.android.cores.core_entity.model

/**
 * A consent the user gives or withdraws, under the name the consent screen imports; the enum is
 * [com.selrobex.android.cores.core_entity.enums.ConsentType].
 */
typealias ConsentType = com.selrobex.android.cores.core_entity.enums.ConsentType

/*
 * Records a weigh-in page view through the Avo tracker returned by saveData.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import sh.avo.Avo

internal suspend fun AsyncDataLoader.openDestinationPage() {
    (saveData() as Avo).trackPageViewWeighIn("")
}

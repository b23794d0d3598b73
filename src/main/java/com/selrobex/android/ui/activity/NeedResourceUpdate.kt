/*
 * Updates a shared boolean holder in place so the caller sees the result: once true it stays true,
 * and credentials are only loaded while it is false.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.domain.Credentials
import kotlin.jvm.internal.Ref

internal suspend fun StartupActivity.needResourceUpdate(needResourceUpdate: Ref.BooleanRef) {
    // Kayıtlı kimlik bilgisi yoksa kaynakların güncellenmesi gerekir.
    needResourceUpdate.element = if (needResourceUpdate.element) {
        true
    } else {
        Credentials.loadCredentials(applicationContext) == null
    }
}

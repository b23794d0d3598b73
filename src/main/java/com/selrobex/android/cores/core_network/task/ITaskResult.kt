/*
 * Task result contract: optional extra Bundle, mutable exception and a read-only success flag.
 */
package com.selrobex.android.cores.core_network.task

import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP

interface ITaskResult : IRemoteOpResultDIP {
    public override var additionalInfo: Bundle?
    override var exceptionInfo: Exception?
    override val isSuccessful: Boolean
}

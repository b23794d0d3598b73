/*
 * Serializable remote-operation result: a success flag, with a mutable extra Bundle and exception.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.os.Bundle
import java.io.Serializable

interface IRemoteOpResultDIP : Serializable {
    val isSuccessful: Boolean

    var additionalInfo: Bundle?

    var exceptionInfo: Exception?
}

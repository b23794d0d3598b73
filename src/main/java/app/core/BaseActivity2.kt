package app.core

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * An activity that loads what it needs in the background before it shows itself; LoadResourceTask
 * runs loadResource and hands its result on.
 */
interface BaseActivity2 {
    suspend fun loadResource(): RemoteOpResult
}

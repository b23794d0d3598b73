package shared

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject

/**
 * Where a domain object keeps its serialized copy between runs: [load] fills the object from the
 * copy (false when there is none or it is too old), [save] writes it, [delete] removes it.
 */
interface StoreManager {
    suspend fun load(data: BaseDomainObject): Boolean

    fun save(data: BaseDomainObject): Boolean

    fun delete(): Boolean
}

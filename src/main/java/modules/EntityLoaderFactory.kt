package modules

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityLoader
import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_common_utils.abstract_entity.Validatable
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_entity.domain.SelroBexRemoteConfigError

/**
 * The EntityLoader the DI graph hands out (IDataSourceProvider.dataSource): the app's remote
 * config, whose member the sign-in's recaptcha check (CredentialsApi) reads.
 */
object EntityLoaderFactory {
    fun provide(resources: ResourceLoader): EntityLoader = RemoteConfigLoader(resources)
}

/** Fetches the remote config on each call; a failed fetch comes back as SelroBexRemoteConfigError. */
private class RemoteConfigLoader(private val resources: ResourceLoader) : EntityLoader {
    override suspend fun loadEntity(context: Context): Validatable =
        RemoteConfigEntity(resources.fetchSelroBexRemoteConfig(context) as? RemoteConfigError ?: SelroBexRemoteConfigError())
}

/** The loaded config as the loader's result type: valid when its member is. */
private class RemoteConfigEntity(config: RemoteConfigError) : Validatable, RemoteConfigError by config {
    override fun isValid(): Boolean = member.isValid()
}

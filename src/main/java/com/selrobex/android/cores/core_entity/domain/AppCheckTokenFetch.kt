/*
 * Gets the app check token provider through the Hilt entry point on the application context and
 * returns the token that provider supplies.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.coroutineScope

suspend fun getAppCheckToken(ctx: Context) = coroutineScope {
    val appCheckTokenFactory = EntryPointAccessors.fromApplication(
        ctx.applicationContext,
        Credentials.Companion.EntryPoint::class.java,
    ).appCheckTokenProvider()
    appCheckTokenFactory.provideToken()
}

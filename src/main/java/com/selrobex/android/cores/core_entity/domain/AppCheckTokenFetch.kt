package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import kotlinx.coroutines.coroutineScope

suspend fun getAppCheckToken(ctx: Context) = coroutineScope {
    // The entry point is resolved from the application context on every call.
    val appCheckTokenFactory = tm.a.a(
        ctx.applicationContext,
        Credentials.Companion.CredentialsEntryPoint::class.java,
    ).appCheckTokenProvider()
    appCheckTokenFactory.getToken()
}

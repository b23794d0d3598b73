/*
 * Picks the start URL on creation and asks the routing to load it. It also exposes the routing's
 * current URL as LiveData and tells the routing when content is ready.
 */
package com.selrobex.android.ui.contact_us_embedded.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.viewmodel.AbstractViewModel
import contactus.ContactUsRouting

class ContactUsEmbeddedViewModel(
    appCtx: Context,
    private val stateHandle: SavedStateHandle,
    private val routing: ContactUsRouting
) : AbstractViewModel(appCtx as Application) {
    val urlLiveData: LiveData<String> = routing.currentUrl()
    var pendingLoad = true

    init {
        // Runs once per view model instance.
        routing.loadUrl(resolveInitialUrl())
    }

    fun onProgressChanged(progress: Int) {
        // Only full progress counts, so a value such as 60 is ignored.
        if (100 == progress) {
            routing.onContentReady()
        }
    }

    fun onResume() {
        if (pendingLoad) {
            pendingLoad = false
            routing.onContentReady()
        }
    }

    fun onStop() {
        routing.stop()
    }

    // Only links pointing to the app's own site are opened; anything else falls back to the contact page.
    private fun resolveInitialUrl(): String {
        val deepLinkUrl = stateHandle.get<Uri>("uri")
        return deepLinkUrl
            ?.takeIf { isOwnSiteLink(it) }
            ?.toString()
            ?: "https://www.dietapp.example/Default.aspx?pa=cu"
    }

    private fun isOwnSiteLink(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase() ?: return false
        val host = uri.host?.lowercase() ?: return false
        // For example, https with host shop.dietapp.example passes. A host of notdietapp.example
        // fails, because the suffix check needs the leading dot.
        return scheme == "https" && (host == "dietapp.example" || host.endsWith(".dietapp.example"))
    }
}

// Stand-in for Rive's start-up initializer. Rive's runtime would load its native renderer here; this
// stand-in has none, so there is nothing to set up.
package app.rive.runtime.kotlin

import android.content.Context
import androidx.startup.Initializer

class RiveInitializer : Initializer<Unit> {
    override fun create(context: Context) = Unit

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}

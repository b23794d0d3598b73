package viewbinder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * A screen's view binder: draws the view state on the binding's views, and may reach views of the
 * host activity (its toolbar, action bar title) through [findView].
 */
interface ViewBinder

/**
 * Finds a view of the activity that hosts [context] (unwrapping context wrappers), or null when
 * the context belongs to no activity or the activity has no such view.
 */
fun ViewBinder.findView(context: Context, id: Int): View? {
    var current: Context? = context
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    return (current as? Activity)?.findViewById(id)
}

/** [findView] typed as [T]. */
@Suppress("UNCHECKED_CAST")
fun <T : View> ViewBinder.find(context: Context, id: Int): T? = findView(context, id) as? T

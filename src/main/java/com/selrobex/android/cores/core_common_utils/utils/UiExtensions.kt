package com.selrobex.android.cores.core_common_utils.utils

import android.util.Patterns
import android.view.View
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val SCROLL_IDLE_MILLIS = 100L

/**
 * Runs the action once the view has not scrolled for 100 ms, so it sees where a scroll ended.
 */
fun View.whenScrollIdle(action: () -> Unit) {
    val runAction = object : Runnable {
        override fun run() {
            setOnScrollChangeListener(null)
            action()
        }
    }
    setOnScrollChangeListener { _, _, _, _, _ ->
        removeCallbacks(runAction)
        postDelayed(runAction, SCROLL_IDLE_MILLIS)
    }
    postDelayed(runAction, SCROLL_IDLE_MILLIS)
}

/**
 * Fades the view in (made visible first) or out (made invisible at the end).
 */
fun View.animateVisibility(visible: Boolean) {
    animate().cancel()
    if (visible) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f)
    } else {
        animate().alpha(0f).withEndAction { visibility = View.INVISIBLE }
    }
}

/**
 * Replaces the state held by a LiveData that is a MutableLiveData with the transformed one.
 */
fun <T> LiveData<T>.mutate(transform: (T) -> T) {
    val current = value ?: return
    (this as MutableLiveData<T>).value = transform(current)
}

/**
 * Runs the block in the fragment's lifecycle scope; a failure is logged instead of crashing.
 */
fun Fragment.launchSafely(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException(javaClass.simpleName, e)
        }
    }
}

fun isValidUrl(url: String?): Boolean = !url.isNullOrBlank() && Patterns.WEB_URL.matcher(url).matches()

/**
 * The text of a string resource that holds HTML markup, with the markup applied.
 */
fun toStyledText(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun DialogFragment.hideNavigationBar() {
    val window = dialog?.window ?: return
    WindowInsetsControllerCompat(window, window.decorView).apply {
        hide(WindowInsetsCompat.Type.navigationBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/** Keeps the dialog's content out of screenshots and screen recordings. */
fun DialogFragment.disableTakeScreenshot() {
    dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
}

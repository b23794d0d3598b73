/*
 * Renders lesson view state into a WebView: new lesson HTML reloads the page, and a bookmark flag
 * alone updates the already loaded page in place. Either way the same script shows one of the
 * bookmarkAdded and bookmarkNotAdded elements and hides the other by toggling their 'hidden'
 * class.
 */
package app.lesson

import android.webkit.WebView
import app.ui.binding.WebViewBinding
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel

/**
 * Pushes the lesson view state into the lesson WebView: loads the article HTML and
 * toggles the bookmark icon pair through JavaScript.
 */
class LessonBookmarkBinder(private val binding: WebViewBinding) {

    private fun updateBookmarkIcon(view: WebView, isAdded: Boolean) {
        view.evaluateJavascript(bookmarkIconScript(isAdded), null)
    }

    private fun bookmarkIconScript(isAdded: Boolean): String =
        if (isAdded) {
            "document.getElementById('bookmarkAdded').classList.remove('hidden');" +
                "  document.getElementById('bookmarkNotAdded').classList.add('hidden');"
        } else {
            "document.getElementById('bookmarkNotAdded').classList.remove('hidden');" +
                " document.getElementById('bookmarkAdded').classList.add('hidden');"
        }

    fun bindViewState(viewState: LessonContentViewModel.ViewState) {
        val view = binding.webView
        val body = viewState.displayedLessonContent
        val isChecked = viewState.isBookmarkChecked
        if (body != null) {
            // The icon script is embedded in the new page so it runs against that page's own
            // elements; a null flag leaves the HTML untouched.
            val page = if (isChecked == null) body else body + "<script>" + bookmarkIconScript(isChecked) + "</script>"
            view.loadDataWithBaseURL("", page, "text/html", "UTF-8", null)
        } else if (isChecked != null) {
            updateBookmarkIcon(view, isChecked)
        }
    }
}

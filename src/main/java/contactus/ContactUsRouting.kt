package contactus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The embedded contact page's navigation state: the address its web view shows, and whether that
 * page is still loading.
 */
class ContactUsRouting {
    private val url = MutableLiveData<String>()
    private val loading = MutableLiveData(false)

    fun currentUrl(): LiveData<String> = url

    /** Points the web view at [address]; the page counts as loading until it reports ready. */
    fun loadUrl(address: String) {
        loading.value = true
        url.value = address
    }

    fun onContentReady() {
        loading.value = false
    }

    /** A new page load started, so the shown content is no longer ready. */
    fun stop() {
        loading.value = true
    }
}

package contactus

import androidx.lifecycle.LiveData
import app.ui.binding.FrameWebBinding
import com.selrobex.android.ui.fragments.AbstractFragment

/** Loads each address the contact page's state hands out into the fragment's web view. */
class ContactUsObserver(fragment: AbstractFragment, binding: FrameWebBinding, url: LiveData<String>) {
    init {
        url.observe(fragment.viewLifecycleOwner) { address ->
            binding.webView.loadUrl(address)
        }
    }
}

package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.viewmodel.FontPageViewModel

/**
 * Uses the createRecipe screen info, while the title comes from getScreenTitle.
 */
class FontPageFragment : AbstractFragment(FragmentInfo.createRecipe()) {

    /**
     * No data is loaded for this screen.
     */
    override fun startDataLoad() {}

    /**
     * Only delegates to super; nothing else happens when loading ends.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
    }

    /**
     * Cached content is always available.
     * @return - Always true.
     */
    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    /**
     * Obtain title of the screen.
     * @return - Title of the screen.
     */
    override fun getScreenTitle(): String {
        // A literal rather than a string resource, so it is shown untranslated.
        return "Font Page"
    }

    /**
     * Obtain ViewModel class.
     * @return - Class instance of the ViewModel.
     */
    override fun getViewModelClass(): Class<*> {
        return FontPageViewModel::class.java
    }
}

package com.selrobex.android.features.feature_my_professionals

import com.selrobex.android.R.string as StringIds
import app.factories.WidgetComponentProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.ui.fragments.WebFragment
import com.selrobex.android.viewmodel.ProfessionalFragmentViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ProfessionalFragment : WebFragment(ProfessionalNavigatorItem.getItem()) {

    val professionalViewModel: ProfessionalFragmentViewModel
        get() = viewModel as ProfessionalFragmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the locale does not match the default, this redirects to the food journal, but
        // super.onCreate still runs afterwards. The cast throws if no context is attached.
        if (LocaleHelper.isDefaultMatch(context as Context).not()) {
            goToFoodJournal(Intent())
        }
        super.onCreate(savedInstanceState)
    }

    override fun isCachedContentAvailable() = true

    override fun getScreenTitle(): String? {
        val view = webView ?: return super.getScreenTitle()
        val title = view.title
        // TextUtils.isEmpty also treats null as empty, so a missing or blank page title falls back
        // to the default title string.
        if (TextUtils.isEmpty(title)) return getString(StringIds.defaultTitle)
        return title ?: ""
    }

    override fun getLastTabPosition(): Int = -1

    /**
     * Every URL change is saved in the view model, so getStartUrl resumes at the last page instead
     * of the default page.
     */
    override fun onUrlChanged(url: String?) { professionalViewModel.jobTitle = url }

    override val startUrl: String? get() = professionalViewModel.jobTitle ?: buildUrl(DEFAULT_PAGE_PATH)

    /**
     * Country and language are fixed to US and en whatever the context says.
     */
    override suspend fun loadMarket(context: Context) = "US"

    override suspend fun getLangCode(ctx: Context) = "en"

    override fun getBasePathId(context: Context?) = StringIds.professionalsBasePath

    override fun getViewModelClass() = ProfessionalFragmentViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (webView?.parent as? View)?.let { ctr ->
            applyWindowInsets(ctr)
        }
    }

    override fun addHeaders(customHeaders: MutableMap<String, String>) {
        val ctx = (context?.applicationContext) as Context
        // Read before the page request goes out with these headers; the reset below runs after it (a store write
        // awaited on the main thread could wait on work queued there).
        val fsCode = runBlocking { WidgetComponentProvider().getUtilityHelper(ctx).getProfessionalCampaignData(ctx) }
        fsCode?.let { if (TextUtils.isEmpty(it).not()) customHeaders["fs-code"] = it }
        launch {
            // fs-code is sent only once: after it is put in the headers it is reset to "", so
            // later requests carry no fs-code until it is set again.
            fsCode?.let {
                if (TextUtils.isEmpty(it).not()) {
                    // Removing fs-code after attaching it to the header params.
                    WidgetComponentProvider().getUtilityHelper(ctx).setProfessionalCampaignData(ctx, "")
                }
            }
        }
    }

    override val logTag4: String
        get() = SCREEN_NAME

    companion object {
        private const val LOG_TAG = "ProfessionalFragment"
        private const val SCREEN_NAME = "ProfessionalFragment"
        private const val DEFAULT_PAGE_PATH = "Default.aspx?pa=mempro"
    }

    override fun startDataLoad() {}
}

package com.selrobex.android.ui.ai_assistant.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Smart Assistant privacy consent: persist it + log analytics off the main thread, then close the sheet. */
internal suspend fun SmartAssistantViewModel.onPrivacyConsentedClicked(
    smartPrivacySheet: SmartAssistantInfoBottomSheetDialog
) {

    val _state = _state
    // Consent is stored and logged on the IO dispatcher before the sheet is dismissed.
    withContext(Dispatchers.IO) {
        sendPrivacyConsentAnalytics()
    }
    // Dismissal and the state update run back on the caller's context; checkNotNull throws if the
    // state is unset.
    smartPrivacySheet.dismiss()
    (_state as? MutableLiveData)?.value = checkNotNull(_state.value).copy(privacyConsented = true)
}

/*
 * Asks the server how much of the named trial remains and returns the outcome as a
 * UserTrialRemainingResult. The body is the trial name in a one-element JSON array. TrialResolver
 * gets either the raw body or the transport exception, and any result other than a Value is also
 * reported as a diagnostic.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.trial.TrialResolver
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import com.google.gson.Gson
import java.util.concurrent.CancellationException

suspend fun fetchRemaining(context: Context, trialName: String): UserTrialRemainingResult {
  var rawBody: String? = null
  var transportError: Exception? = null
  try {
    rawBody = CommunicationHelper.execute(
        context = context,
        code = ApiRequestCodes.USER_TRIAL_FETCH_REMAINING,
        params = null,
        requestJson = Gson().toJson(listOf(trialName)),
        "",
        false,
        dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
        true,
        true,
        true
    ).responseString
  } catch (ce: CancellationException) {
    // Cancellation is rethrown so the coroutine stops, instead of the cancel being recorded as a
    // transport error.
    throw ce
  } catch (e: Exception) {
    transportError = e
  }
  val result = TrialResolver.resolve(rawBody, transportError, trialName)
  if (result !is UserTrialRemainingResult.Value) {
    CommunicationHelper.UserTrialApi.reportDiagnostic(context, trialName, result)
  }
  return result
}

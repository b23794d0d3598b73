package com.selrobex.android.cores.core_common_utils.utils

import android.app.Activity
import com.leanplum.messagetemplates.controllers.WebInterstitialController
import com.leanplum.messagetemplates.options.WebInterstitialOptions

/**
 * The web interstitial of the "Custom Web Interstitial" Leanplum action, shown over the current
 * activity.
 */
class CustomWebInterstitialController(
    activity: Activity,
    options: WebInterstitialOptions
) : WebInterstitialController(activity, options)

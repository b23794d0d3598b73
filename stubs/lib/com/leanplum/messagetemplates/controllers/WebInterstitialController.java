// Replacement for the Leanplum Android SDK 7.x web interstitial (com.leanplum:leanplum-core), whose
// used API no registry serves. The message templates are not rebuilt: the interstitial is a plain
// dialog over the activity, with no web page in it. No message arrives here to open one.
package com.leanplum.messagetemplates.controllers;

import android.app.Activity;
import android.app.Dialog;

import com.leanplum.messagetemplates.options.WebInterstitialOptions;

public class WebInterstitialController extends Dialog {
    public WebInterstitialController(Activity activity, WebInterstitialOptions options) {
        super(activity);
    }
}

// Replacement for the Leanplum Android SDK 7.x web interstitial options (com.leanplum:leanplum-core),
// whose used API no registry serves: the options of one interstitial, read from its action.
package com.leanplum.messagetemplates.options;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;

public class WebInterstitialOptions {
    private final ActionContext context;

    public WebInterstitialOptions(ActionContext context) {
        this.context = context;
    }

    /** The arguments that the web interstitial action declares. */
    public static ActionArgs toArgs() {
        return new ActionArgs();
    }
}

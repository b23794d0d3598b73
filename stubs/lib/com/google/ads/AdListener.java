// Replacement for the legacy AdMob SDK's AdListener (com.google.ads, AdMob 4.x), which no registry
// serves: the calls an ad view makes as its ad loads or fails. Here every load fails with NO_FILL.
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}

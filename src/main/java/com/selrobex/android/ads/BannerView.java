/*
 * Builds a vertical banner strip that shows a mobile ad when push settings allow ads, and hides
 * itself otherwise. The attribute constructor adds a top image first. showAdMobAds then adds a
 * progress placeholder and the ad view into one shared slot and starts the first request. The ad
 * listener swaps the placeholder for the ad once one arrives. reload asks for a fresh ad only
 * after the configured timeout has passed since the last request, and createAdmobRequest stamps
 * lastUpdateTime, the state that reload throttles on.
 */
package com.selrobex.android.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.IBaseActivity;
import com.selrobex.android.data.AdvData;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Date;
import java.util.Set;

public class BannerView extends LinearLayout  {

    private static final String LOG_TAG = "BannerView";
    public static final int RELOAD_TIMEOUT_DEFAULT = 20; // 20 seconds

    /**
     * The ad view and the progress placeholder fill the same slot, and showProgress and
     * hideProgress keep one of them shown and the other gone.
     */
    private View adView;
    private View progressView;

    /**
     * Source of the analytics label for ad clicks; while null, the label is null too.
     */
    String keywords = null;
    boolean autoInit = true;
    boolean initialized = false;

    /**
     * Zero means not yet known, in which case getBannerReloadTimeoutSec asks the settings again.
     */
    int bannerReloadTimeoutSec = 0;
    /**
     * Wall-clock millis of the most recent request build, set by createAdmobRequest and compared
     * in reload.
     */
    long lastUpdateTime;

	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Only ever makes the banner visible and never hides it, and does nothing until the
	 * initialized flag is true.
	 */
	public void showIfInitialized(){
        if (initialized && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Only sets the orientation; no top image or ad is created by this constructor.
     */
    public BannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
        // Added first, so it sits above the progress placeholder and the ad view appended later.
        ImageView top = new ImageView(context);
        // Large screens get a plain white strip; smaller ones get a black background with the
        // banner_top drawable as both image and background.
        if (UIUtils.isLargeScreen(context)) {
            this.setBackgroundResource(android.R.color.white);
            top.setBackgroundResource(android.R.color.white);
        } else {
            this.setBackgroundResource(android.R.color.black);
            top.setImageResource(R.drawable.banner_top);
            top.setBackgroundResource(R.drawable.banner_top);
        }
		addView(top, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                                   LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);

		bannerReloadTimeoutSec = PushSettings.get(getContext()).getBannerReloadTimeoutSec();

		// Any failure while building the ad, such as a context that is not an Activity, hides the
		// whole banner instead of letting layout inflation fail.
		try {
			PushSettings psettings = PushSettings.get(getContext());
			if (psettings != null && psettings.isShowAds()) {
                showAdMobAds();
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		} catch (Exception ex) {
            Logger.e(LOG_TAG, ex);
			// Even hiding is guarded, so nothing thrown here leaves the constructor.
			try {
                setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
		}
    }
    
    private void initialize(Context ctx) {
    	if (ctx instanceof BannerViewSupport) {
    		BannerViewSupport bannerView = (BannerViewSupport) ctx; 
    		initialize(bannerView);
    	} else {
    		initialize((BannerViewSupport) null);
    	}
	}
    
    private void initialize(BannerViewSupport baseBannerView) {
        PushSettings psettings = PushSettings.get(getContext());
		if (psettings != null && psettings.isShowAds()) {
			setVisibility(View.VISIBLE);
			try {
				if (baseBannerView != null) {
					keywords = baseBannerView.getKeywords(psettings);
				}
                else {
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity)getContext();
                        keywords = psettings.getKeywords(activity);
                    }
                }
			} catch (Exception e) {
			}

			try {
				psettings.getAdServer();
				showAdMobAds();
				initialized = true;
			} catch (Exception ex) {
				setVisibility(View.GONE);
			}
		} else {
			setVisibility(View.GONE);
		}
    }

    /**
     * Requires the context to implement IBaseActivity, or the cast throws. Null or empty fragment
     * keywords become an empty string, so the request builder always gets a non-null string.
     */
    private String getKeywords() {
        IBaseActivity baseActivity = (IBaseActivity)getContext();
        String keywords = baseActivity.getHelper().getContentFragmentKeywords();
        if (TextUtils.isEmpty(keywords)){
            keywords = "";
        }
        return keywords;
    }

    private String getAdWhirlApplicationKey() {
        String adwhirlApplicationKey = PushSettings.get(getContext()).getAdWhirlApplicationKey();
        if (TextUtils.isEmpty(adwhirlApplicationKey)) {
            adwhirlApplicationKey = CounterApplication.getAdWhirlApplicationKey();
        }
        return adwhirlApplicationKey;
    }

    /**
     * When settings are null this falls back to 20 seconds without caching it. A cached non-zero
     * value is returned as is, while a settings value of zero is read again on every call.
     */
    private int getBannerReloadTimeoutSec() {
        if (bannerReloadTimeoutSec == 0){
            PushSettings settings = PushSettings.get(getContext());
            if (settings == null){
                return RELOAD_TIMEOUT_DEFAULT;
            }
            else {
                bannerReloadTimeoutSec = settings.getBannerReloadTimeoutSec();
            }
        }
        return bannerReloadTimeoutSec;
    }

    /**
     * Example: with a 20 second timeout, a call 15000 ms after the last request does nothing, and
     * one at 21000 ms loads a new ad into the existing view. Calls made before showAdMobAds has
     * created the view return early.
     */
    public void reload() {
        long lag = System.currentTimeMillis() - lastUpdateTime;
        if (lag > (getBannerReloadTimeoutSec() * 1000)) {
            if (adView == null){
                return;
            }
            AdView adMobView = (AdView)adView;
            AdRequest request = createAdmobRequest();
            adMobView.loadAd(request);
        }
    }

    /**
     * The context must be an Activity, because the ad view constructor needs one. The ad view is
     * already hidden by showProgress before it is added, so the slot starts with the spinner until
     * the listener reveals the ad.
     */
    private void showAdMobAds(){
        Logger.d(LOG_TAG, "--- showAdMobAds");
        boolean isLargeLayout = UIUtils.isLargeScreen(getContext());
        AdSize adSize = AdSize.BANNER;
        String adunitId = getContext().getString(R.string.admob_unit_id);

        // Times the ad view construction, and later the load call, for debug logs only.
        long timeLag = System.currentTimeMillis();
        adView = new AdView((Activity)getContext(), adSize, adunitId);
        Log.d(LOG_TAG, "--- new AdView() processing time = " + (System.currentTimeMillis() - timeLag) + "ms");

        AdListener listener = createAdmobListener();

        AdView adMobView = (AdView)adView;
        adMobView.setAdListener(listener);
        // Both views share these params. Height is adSize.getHeight() dip on large screens, otherwise
        // 50 dip, converted to pixels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                     UIUtils.getPixelsForDip(getContext(), isLargeLayout ? adSize.getHeight() : 50));

        progressView = View.inflate(getContext(), R.layout.shared_progress_bar, null);
        addView(progressView, layoutParams);
        showProgress();

        addView(adMobView, layoutParams);

        AdRequest request = createAdmobRequest();
        timeLag = System.currentTimeMillis();
        adMobView.loadAd(request);
        Log.d(LOG_TAG, "--- loadAd() processing time = " + (System.currentTimeMillis() - timeLag) + "ms");
    }



    /**
     * Test mode is on only when the admob_testenabled string is exactly "true". Keywords are split
     * on commas into a set. Gender code 1 maps to male, and every other value maps to female.
     * Building a request also stamps lastUpdateTime, so reload measures its timeout from here.
     */
    private AdRequest createAdmobRequest(){
        String testEnabled = getContext().getString(R.string.admob_testenabled);
        boolean isTest = "true".equals(testEnabled);

        int birthday  = AdvData.getInstance(getContext()).getBirthDate();
        int sex = AdvData.getInstance(getContext()).getGender();

        AdRequest request = new AdRequest();
        request.setTesting(isTest);
        Set<String> keywords = Utils.parseStringToSet(getKeywords(), ",");
        request.setKeywords(keywords);
        com.google.ads.AdRequest.Gender gender = sex == 1 ? AdRequest.Gender.MALE : AdRequest.Gender.FEMALE;
        request.setGender(gender);
        Date date = Utils.dateFromInt(birthday);
        request.setBirthday(date);
        setLastUpdateTime(System.currentTimeMillis());
        return request;
    }

    /**
     * Example: "kid's diet plan" becomes "kids+diet+plan". Both patterns are plain characters, so
     * replaceAll acts literally.
     */
    private String flatten(String keywords) {
        keywords = keywords.replaceAll(" ", "+");
        keywords = keywords.replaceAll("'", "");
        return keywords;
    }


    public boolean isAutoInit() {
        return autoInit;
    }

    public void setAutoInit(boolean autoInit) {
        this.autoInit = autoInit;
    }

    private void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    /**
     * Only a successful load or a no-fill error hides the spinner and reveals the ad view; other
     * errors leave the spinner showing. Presenting the full-screen ad is counted as a click for
     * analytics.
     */
    private AdListener createAdmobListener() {
        return new AdListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                hideProgress();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
                if (error == AdRequest.ErrorCode.NO_FILL) {
                    hideProgress();
                }
            }

            @Override
            public void onPresentScreen(Ad ad) {
                trackAdEvent();
            }

            @Override
            public void onDismissScreen(Ad ad) {
            }

            @Override
            public void onLeaveApplication(Ad ad) {
            }
        };
    }


    /**
     * Logs one event with the host context's class name as the action and the flattened keywords
     * as the label.
     */
    private void trackAdEvent(){
        Context context = getContext();
        AnalyticsUtils.getInstance(context).trackEvent("Ad Clicked", context.getClass().getSimpleName(), keywords == null ? null : flatten(keywords), 1);
    }

    /**
     * The null checks let these run before either view exists.
     */
    private void showProgress(){
        if (adView != null){
            adView.setVisibility(View.GONE);
        }
        if (progressView != null){
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress(){
        if (adView != null){
            adView.setVisibility(View.VISIBLE);
        }
        if (progressView != null){
            progressView.setVisibility(View.GONE);
        }
    }

}

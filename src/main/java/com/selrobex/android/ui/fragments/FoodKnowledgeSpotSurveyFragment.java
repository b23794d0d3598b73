/*
 * Screen that loads a survey chosen by surveyId and logs spot-survey analytics around it. A shown
 * event is tracked when C2 receives a null bundle, and H2 tracks either an answered or a dismissed
 * event depending on surveyAnswered, which only onSurveyAnswered sets. setSurveyId must be called
 * before setupViews and getActionBarTitle, which both read the id; until then it is 0. This
 * fragment is handed to SurveyActivityRef, SurveyContext and SurveyLoader alike when loading
 * starts.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;
import com.selrobex.android.ui.survey.SurveyActivityRef;
import com.selrobex.android.ui.survey.SurveyContext;
import com.selrobex.android.ui.survey.SurveyLoader;
import com.selrobex.android.util.Analytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.z.c.m_2;

public final class FoodKnowledgeSpotSurveyFragment extends AbstractFragment implements TitledScreen, SurveyIdHolder {
    /**
     * Id of the survey to load and to build the title from; set only through setSurveyId.
     */
    private int surveyId;
    /**
     * Decides which analytics event H2 reports; stays false unless onSurveyAnswered runs.
     */
    private boolean surveyAnswered;
    private HashMap findViewCache;

    public FoodKnowledgeSpotSurveyFragment() {
        super(ScreenInfo.Companion.getFoodSubstitutionSurveyScreen());
    }

    @Override
    public void J2() {
        super.J2();
        clearFindViewByIdCache();
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void C2(Bundle bundle) {
        super.C2(bundle);
        // Any non-null bundle skips the shown event, so it is logged only on a call with no saved
        // state.
        if (bundle == null) {
            Context context = C3();
            m_2.c(context, "requireContext()");
            AbstractFragment.trackEvent(this, context, Analytics.SpotSurveyEvents.INSTANCE.getScreen(), Analytics.SpotSurveyEvents.INSTANCE.getShownEvent(), null, 8, null);
        }
    }

    @Override
    public void H2() {
        // Exactly one of the dismiss or answered events is tracked per call, chosen by
        // surveyAnswered, before super.H2 runs.
        if (!this.surveyAnswered) {
            Context context = C3();
            m_2.c(context, "requireContext()");
            AbstractFragment.trackEvent(this, context, Analytics.SpotSurveyEvents.INSTANCE.getScreen(), Analytics.SpotSurveyEvents.INSTANCE.getDismissEvent(), null, 8, null);
        } else {
            Context context2 = C3();
            m_2.c(context2, "requireContext()");
            AbstractFragment.trackEvent(this, context2, Analytics.SpotSurveyEvents.INSTANCE.getScreen(), Analytics.SpotSurveyEvents.INSTANCE.getAnsweredEvent(), null, 8, null);
        }
        super.H2();
    }

    @Override
    public void onSurveyAnswered() {
        // The flag is set before closeScreen, so any H2 after this point reports answered, not
        // dismissed.
        this.surveyAnswered = true;
        closeScreen();
    }

    @Override
    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    @Override
    public String getActionBarTitle() {
        // The title comes from the SurveyType mapped from surveyId, so it depends on setSurveyId
        // having been called first.
        SurveyType surveyType = SurveyType.Companion.fromId(this.surveyId);
        Context context = C3();
        m_2.c(context, "requireContext()");
        return surveyType.getTitle(context);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SuperhumanSurvey;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        androidx.fragment.app.c activity = z1();
        // The activity is held only weakly, so this reference does not keep it from being
        // garbage-collected.
        SurveyActivityRef activityRef = new SurveyActivityRef(new WeakReference<>(activity), this);
        Context context = C3();
        m_2.c(context, "requireContext()");
        // Loading starts on every setupViews call, using whatever surveyId is set at that moment.
        new SurveyLoader(activityRef, new SurveyContext(context, this), this.surveyId, this).load();
    }

    /**
     * Same id-keyed cache as the other fragments: null without caching when f2 gives null, and a
     * stored null is searched again on the next call.
     */
    public View findViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = f2();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            this.findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}

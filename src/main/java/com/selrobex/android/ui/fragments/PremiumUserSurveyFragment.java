/*
 * Runs a survey chosen by an integer type id. setSurveyType stores the id, getTitle maps it
 * through SurveyType to the screen title, and onBindData starts a SurveyTask with that id, this
 * fragment and a callback built from a WeakReference. closeSurvey finishes the screen. Views found
 * by id are kept in a map that is cleared when the view is destroyed.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.view.View;

import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.ScreenType;
import com.selrobex.android.ui.survey.SurveyCallback;
import com.selrobex.android.ui.survey.SurveyContext;
import com.selrobex.android.ui.survey.SurveyTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class PremiumUserSurveyFragment extends AbstractFragment implements TitledScreen, SurveyIdHolder {
    /**
     * Stays 0 until setSurveyType is called, and both getTitle and onBindData read whatever value
     * is here at that moment.
     */
    private int surveyType;
    private HashMap viewCache;

    @Override
    public void closeSurvey() {
        finishScreen();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Looks the id up in the map first and searches the root view only on a miss. A null result
     * from findViewById is stored too, so the next call misses again and searches again.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Before the view exists or after it is destroyed there is no root, so null is
                // returned and nothing is cached.
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getTitle() {
        SurveyType type = SurveyType.Companion.fromId(surveyType);
        // requireContext throws IllegalStateException when the fragment is not attached, so the
        // title can only be read while attached.
        Context context = requireContext();
        return type.getTitle(context);
    }

    @Override
    public void setSurveyType(int surveyType2) {
        surveyType = surveyType2;
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        // The task starts on every data bind, so each bind begins a new run of the survey.
        new SurveyTask(new SurveyCallback(new WeakReference(z1()), this), new SurveyContext(requireContext(), this), surveyType, this).start();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SuperhumanSurvey;
    }

    public PremiumUserSurveyFragment() {
        super(ScreenInfo.Companion.getQuickPickScreen());
    }
}

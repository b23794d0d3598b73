/*
 * Registration step for choosing a gender by tapping a female or a male image. gender holds a
 * Gender ordinal, and Integer.MIN_VALUE means nothing is chosen, which isFieldValid rejects. On
 * bind, click listeners are attached and any gender saved in the activity is restored if none is
 * chosen yet. selectGender then updates the images, the middle label and the continue button.
 * Submit forwards the fragment's arguments to the next step, and saveToActivity stores the choice.
 */
package com.selrobex.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrobex.android.Gender;
import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.RegisterSplashActivity;

import java.util.HashMap;

public final class RegisterSplashGenderFragment extends AbstractRegisterSplashFragment {
    private int gender;
    private HashMap viewCache;

    private final void selectGender(int selectedGender) {
        this.gender = selectedGender;
        // The button is refreshed before the MIN_VALUE check, so it also reflects the invalid
        // state when nothing is chosen.
        refreshContinueButton();
        if (selectedGender != Integer.MIN_VALUE) {
            // Any value other than the Female ordinal is shown as male.
            boolean z = Gender.Female.ordinal() == selectedGender;
            ImageView imageView = (ImageView) findCachedViewById(R.id.register_splash_gender_female);
            imageView.setSelected(z);
            ImageView imageView2 = (ImageView) findCachedViewById(R.id.register_splash_gender_male);
            imageView2.setSelected(!z);
            TextView textView = (TextView) findCachedViewById(R.id.register_splash_gender_middle_text);
            textView.setText(getString(z ? R.string.Female : R.string.Male));
        }
    }

    private final void bindGenderClicks() {
        ((ImageView) findCachedViewById(R.id.register_splash_gender_female)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectGender(Gender.Female.ordinal());
            }
        });
        ((ImageView) findCachedViewById(R.id.register_splash_gender_male)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectGender(Gender.Male.ordinal());
            }
        });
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

    @Override
    protected String getTitleText() {
        String title = getString(R.string.onboarding_gender);
        return title;
    }

    @Override
    protected TextView getTitleView() {
        return (TextView) findCachedViewById(R.id.register_splash_title);
    }

    @Override
    protected String getFieldKey() {
        return "gender";
    }

    @Override
    protected boolean isFieldValid() {
        return this.gender != Integer.MIN_VALUE;
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();
        Intent intent = new Intent();
        Bundle arguments = E1();
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        showStepAfterGender(intent);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected void saveToActivity() {
        RegisterSplashActivity activity = getRegisterSplashActivity();
        if (activity != null) {
            activity.setGender(this.gender);
        }
    }

    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    public RegisterSplashGenderFragment() {
        super(ScreenInfo.Companion.getRegistrationAccountEmailScreen());
        // Starts with no choice, so the continue button stays invalid until a gender is picked or
        // restored.
        this.gender = Integer.MIN_VALUE;
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        bindGenderClicks();
        // A choice made in this fragment takes precedence over the one saved in the activity.
        if (this.gender == Integer.MIN_VALUE) {
            int savedGender = Integer.MIN_VALUE;
            RegisterSplashActivity activity = getRegisterSplashActivity();
            if (activity != null) {
                savedGender = activity.getGender();
            }
            // A saved value of MIN_VALUE leaves gender unset.
            if (savedGender != Integer.MIN_VALUE) {
                this.gender = savedGender;
            }
        }
        // This is called even when gender is still MIN_VALUE, so the continue button state is
        // refreshed on every bind.
        selectGender(this.gender);
    }
}

/*
 * Registration step that collects a birth date with a DatePicker. On bind, the day, month and year
 * are seeded once from the RegisterSplashActivity, or from defaults. The picker is then
 * initialised with them, and its change listener keeps them current. Integer.MIN_VALUE marks a
 * field not yet seeded. On submit an approximate age is computed from the picker and checked
 * against a lower and an upper limit before moving on, and saveToActivity copies the picker values
 * into the activity.
 */
package com.selrobex.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.activity.RegisterSplashActivity;
import com.selrobex.android.util.AppSettings;

import java.util.HashMap;

public final class RegisterSplashDateOfBirthFragment extends AbstractRegisterSplashFragment {
    private int dayOfMonth = Integer.MIN_VALUE;
    private int month = Integer.MIN_VALUE;
    private HashMap viewCache;
    private int year = Integer.MIN_VALUE;

    /**
     * The field codes 1, 2 and 5 match java.util.Calendar YEAR, MONTH and DAY_OF_MONTH, so they
     * pair with the Calendar reads in onSubmit. Month is zero-based in both. Any other code
     * throws.
     */
    private final int getDateField(int field) {
        if (field != 1) {
            if (field != 2) {
                if (field == 5) {
                    DatePicker datePicker = (DatePicker) findCachedViewById(R.id.birthdate_picker);
                    return datePicker.getDayOfMonth();
                }
                throw new IllegalArgumentException("Illegal date field requested");
            }
            DatePicker datePicker2 = (DatePicker) findCachedViewById(R.id.birthdate_picker);
            return datePicker2.getMonth();
        }
        DatePicker datePicker3 = (DatePicker) findCachedViewById(R.id.birthdate_picker);
        return datePicker3.getYear();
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
        String title = getString(R.string.onboarding_dob);
        return title;
    }

    @Override
    protected TextView getTitleView() {
        return (TextView) findCachedViewById(R.id.register_splash_title);
    }

    @Override
    protected String getFieldKey() {
        return "birthdate";
    }

    @Override
    protected boolean isFieldValid() {
        return true;
    }

    @Override
    protected void onSubmit() {
        AppSettings appSettings = AppSettings.INSTANCE;
        // Approximate age in years from the picked birth date
        double d2 = (((double) (appSettings.getCalendar().get(1) - getDateField(1))) + (((double) (appSettings.getCalendar().get(2) - getDateField(2))) / 12.0d)) + (((double) (appSettings.getCalendar().get(5) - getDateField(5))) / 365.0d);
        // Each part can be negative. For example, a year difference of 13, a month difference of
        // -2 and a day difference of 0 give 13 - 2/12 ≈ 12.83, which is below 13 and is rejected.
        if (d2 >= 100.0d) {
            showMessage(R.string.register_form_maximum_registration);
        } else if (d2 < 13.0d) {
            showMessage(R.string.register_form_minimum_registration);
        } else {
            // The parent's submit runs only after the age check passes. On either rejection the
            // user stays on this step.
            super.onSubmit();
            Intent intent = new Intent();
            Bundle arguments = E1();
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            showStepAfterBirthdate(intent);
        }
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
            // Values are read from the picker, not from the cached fields, so they match what is
            // on screen.
            activity.setBirthDayOfMonth(getDateField(5));
        }
        if (activity != null) {
            activity.setBirthMonth(getDateField(2));
        }
        if (activity != null) {
            activity.setBirthYear(getDateField(1));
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

    public RegisterSplashDateOfBirthFragment() {
        super(ScreenInfo.Companion.getRegisterSplashMemberNameScreen());
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        RegisterSplashActivity activity = getRegisterSplashActivity();
        // Each field is seeded only while still unset, so a date picked earlier survives when the
        // view is rebuilt. Without an activity the defaults are day 1, month 0 and the app's
        // default birth year.
        if (this.dayOfMonth == Integer.MIN_VALUE) {
            this.dayOfMonth = activity != null ? activity.getBirthDayOfMonth() : 1;
        }
        if (this.month == Integer.MIN_VALUE) {
            this.month = activity != null ? activity.getBirthMonth() : 0;
        }
        if (this.year == Integer.MIN_VALUE) {
            this.year = activity != null ? activity.getBirthYear() : AppSettings.INSTANCE.getDefaultBirthYear();
        }
        ((DatePicker) findCachedViewById(R.id.birthdate_picker)).init(this.year, this.month, this.dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public final void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // Keeping the fields in step with the picker lets a rebuilt view start from the
                // user's last choice instead of reseeding.
                RegisterSplashDateOfBirthFragment.this.year = selectedYear;
                RegisterSplashDateOfBirthFragment.this.month = selectedMonth;
                RegisterSplashDateOfBirthFragment.this.dayOfMonth = selectedDay;
            }
        });
    }
}

/*
 * Component that CheckInBaseActivity calls to inject a CheckInActivity instance.
 */
package com.selrobex.android.features.feature_goal_checkin;

public interface CheckInComponent {
    void injectActivity(CheckInActivity target);
}

/*
 * Carries the login data from a Facebook or Google sign-in in one shape: a token and a login type,
 * plus, for Facebook only, a user id and an int timestamp.
 */
package com.selrobex.android;

import com.selrobex.android.util.DateUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Calendar;

public class SocialLoginData {

    private String token, userId;
    /**
     * Stays Integer.MIN_VALUE for Google logins, which also leave userId null.
     */
    private int timestamp = Integer.MIN_VALUE;
    private SocialLoginType loginType;

    public SocialLoginData(com.facebook.b_2 fbSession) {
        token = fbSession.E();
        userId = fbSession.F();

        Calendar c = Calendar.getInstance();
        // The fbSession.A() date goes through a Calendar so that DateUtils.toIntTimestamp can
        // convert it.
        c.setTime(fbSession.A());
        timestamp = DateUtils.toIntTimestamp(c);

        loginType = SocialLoginType.Facebook;
    }

    public SocialLoginData(GoogleSignInAccount account) {
        token = account.h();
        loginType = SocialLoginType.Google;
    }

    public String getToken() {
        return token;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public SocialLoginType getLoginType() {
        return loginType;
    }

    public enum SocialLoginType {
        Facebook,
        Google;

        @Override
        public String toString() {
            // Gives a lower-case name, and any constant other than Facebook maps to google.
            switch (this) {
                case Facebook:
                    return "facebook";

                default:
                    return "google";
            }
        }
    }
}

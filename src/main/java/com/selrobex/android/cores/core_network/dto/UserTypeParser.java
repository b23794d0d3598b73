/*
 * Maps a lowercase user-type label to a UserType, falling back to Unregistered for any label it
 * does not recognise.
 */
package com.selrobex.android.cores.core_network.dto;

public abstract class UserTypeParser {

    public static final UserType parseUserType(String userTypeString) {
        return mapUserType(userTypeString);
    }

    private static final UserType mapUserType(String userTypeString) {
        // Matching is exact and case-sensitive, so "Registered Premium" falls through to
        // Unregistered. A null argument makes the String switch throw NullPointerException.
        switch (userTypeString) {
            case "registered premium wlc coaching":
                return UserType.RegisteredPremiumWLCCoaching;
            case "registered premium":
                return UserType.RegisteredPremium;
            case "unregistered":
                return UserType.Unregistered;
            case "registered premium wlc medication":
                return UserType.RegisteredPremiumWLCMedication;
            case "registered non-premium":
                return UserType.RegisteredNonePremium;
            default:
                break;
        }

        return UserType.Unregistered;
    }
}

// Replacement for the legacy AdMob SDK's AdRequest (com.google.ads, AdMob 4.x), which no registry
// serves: the targeting of one ad request. No ad network reads it here.
package com.google.ads;

import java.util.Date;
import java.util.Set;

public class AdRequest {
    public enum Gender {
        MALE,
        FEMALE
    }

    public enum ErrorCode {
        /** The network had no ad to give. */
        NO_FILL
    }

    public void setTesting(boolean testing) {
    }

    public void setKeywords(Set<String> keywords) {
    }

    public void setGender(Gender gender) {
    }

    public void setBirthday(Date birthday) {
    }
}

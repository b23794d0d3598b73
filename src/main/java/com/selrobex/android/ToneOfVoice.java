/*
 * Lists the reminder tones and maps each one to a custom ordinal starting at 1, a matching string
 * code, and the reminder message variant it selects.
 */
package com.selrobex.android;

import android.content.Context;

import com.selrobex.android.domain.ReminderItem;

public enum ToneOfVoice {
    DrySerious,
    PlayfulCheeky,
    Factoids;

    /**
     * The inverse of toCustomOrdinal: 1, 2 and 3 map back to the constants, and any other number
     * throws IllegalStateException.
     */
    public static ToneOfVoice fromCustomOrdinal(int ordinal) {
        switch (ordinal) {
            case 1:
                return DrySerious;
            case 2:
                return PlayfulCheeky;
            case 3:
                return Factoids;
        }
        throw new IllegalStateException("not supported tone of voice from custom ordinal");
    }

    /**
     * These numbers come from an explicit switch, not ordinal(), so reordering the constants keeps
     * stored values valid.
     */
    public int toCustomOrdinal() {
        switch (this) {
            case DrySerious:
                return 1;
            case PlayfulCheeky:
                return 2;
            case Factoids:
                return 3;
        }
        throw new IllegalStateException("not supported tone of voice get custom ordinal");
    }

    public String getReminderText(Context context, ReminderItem.ReminderType reminderType) {
        switch (this) {
            case DrySerious:
                return reminderType.getDryMessage(context);
            case PlayfulCheeky:
                return reminderType.getPlayfulMessage(context);
            case Factoids:
                return reminderType.getFinalMessage(context);
        }
        throw new IllegalStateException("not supported tone of voice type");
    }

    /**
     * Returns the same number as toCustomOrdinal, as a string.
     */
    public String getCode() {
        switch (this) {
            case DrySerious:
                return "1";
            case PlayfulCheeky:
                return "2";
            case Factoids:
                return "3";
        }
        throw new IllegalStateException("not supported tone of voice type");
    }
}

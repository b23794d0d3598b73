/*
 * Holds whether a member name already exists, plus a suggested name. The companion get fills it by
 * calling populate with the email and the language and country parameters, and the values arrive
 * through the exists and suggestedName setters. As a Parcelable it is written as an int followed
 * by a string.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources

class OnboardingMemberNameSuggestion(
    var exists: Boolean = false,
    var suggestedName: String? = ""
) : BaseDomainObject(), Parcelable {

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["exists"] = object : StringCallback {
            override fun onValue(value: String) {
                // Only "true", in any letter case, sets exists. Any other text sets it to false.
                exists = value.toBoolean()
            }
        }
        map["suggestedName"] = object : StringCallback {
            override fun onValue(value: String) {
                suggestedName = value
            }
        }
    }

    /**
     * Both fields return to the constructor defaults.
     */
    override fun clear() {
        exists = false
        suggestedName = ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingMemberNameSuggestion> =
            OnboardingMemberNameSuggestionCreator()

        /**
         * The email is sent as its own parameter next to phonelang and phonemarket. The same
         * populated instance is returned.
         */
        suspend fun get(context: Context, email: String): OnboardingMemberNameSuggestion {
            val suggestion = OnboardingMemberNameSuggestion()
            suggestion
                .populate(
                    context,
                    StringResources.memberNameSuggestionKey, arrayOf(
                        arrayOf("phonelang", LocaleHelper.languageTag),
                        arrayOf("phonemarket", LocaleHelper.country2),
                        arrayOf("email", email)
                    )
                )
            return suggestion
        }
    }

    class OnboardingMemberNameSuggestionCreator :
        Parcelable.Creator<OnboardingMemberNameSuggestion> {
        override fun createFromParcel(parcel: Parcel): OnboardingMemberNameSuggestion {
            return OnboardingMemberNameSuggestion(
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnboardingMemberNameSuggestion?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match createFromParcel: exists as 1 or 0 first, then the name.
        dest.writeInt(if (exists) 1 else 0)
        dest.writeString(suggestedName)
    }
}

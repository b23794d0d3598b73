/*
 * Holds a user's profile fields (birth year, gender, goal and starting weights, creation date and
 * user type) and moves them two ways: across Android parcels and from JSON via Gson. writeToParcel
 * and UserProfileCreator must keep the same field order, and the user type travels as its enum
 * name. UserProfileDeserializer starts from the defaults and overwrites only the fields whose JSON
 * values pass isPresentJson. It reads the type from marketingUserType through UserTypeParser.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker.isPresentJson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UserProfile(
    var yearOfBirth: Int = 0,
    var gender: Int = 0,
    var goalWeightKg: Double = 0.0,
    var commencementWeightKg: Double = 0.0,
    var dateCreatedUtc: String = "",
    var userType: UserType = UserType.Unregistered
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is ints, doubles, then strings, and createFromParcel reads in exactly this
     * order, so adding or moving a field needs the same change in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(yearOfBirth)
        dest.writeInt(gender)
        dest.writeDouble(goalWeightKg)
        dest.writeDouble(commencementWeightKg)
        dest.writeString(dateCreatedUtc)
        dest.writeString(userType.name)
    }

    class UserProfileCreator : Parcelable.Creator<UserProfile> {
        /**
         * UserType.valueOf turns the written enum name back into its constant. It throws
         * IllegalArgumentException if the name matches no constant, and the !! assertions throw on
         * a null string.
         */
        override fun createFromParcel(parcel: Parcel): UserProfile {
            return UserProfile(
                yearOfBirth = parcel.readInt(),
                gender = parcel.readInt(),
                goalWeightKg = parcel.readDouble(),
                commencementWeightKg = parcel.readDouble(),
                dateCreatedUtc = parcel.readString()!!,
                userType = UserType.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }

    class UserProfileDeserializer : JsonDeserializer<UserProfile> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): UserProfile {
            // Defaults stay for any key whose value fails isPresentJson. For example, if only
            // yearOfBirth passes the check, gender stays 0 and userType stays Unregistered.
            val userProfileDto = UserProfile()
            json?.asJsonObject?.apply {

                val yob = get("yearOfBirth")
                if (isPresentJson(yob)) {
                    userProfileDto.yearOfBirth = yob.asInt
                }

                val gender = get("gender")
                if (isPresentJson(gender)) {
                    userProfileDto.gender = gender.asInt
                }

                val goalWeightKg = get("goalWeightKg")
                if (isPresentJson(goalWeightKg)) {
                    userProfileDto.goalWeightKg = goalWeightKg.asDouble
                }

                val commencementWeightKg = get("commencementWeightKg")
                if (isPresentJson(commencementWeightKg)) {
                    userProfileDto.commencementWeightKg = commencementWeightKg.asDouble
                }

                val dateCreatedUtc = get("dateCreatedUtc")
                if (isPresentJson(dateCreatedUtc)) {
                    userProfileDto.dateCreatedUtc = dateCreatedUtc.asString
                }

                // The JSON key is marketingUserType, not userType, and its string is mapped by
                // UserTypeParser rather than by valueOf.
                val userType = get("marketingUserType")
                if (isPresentJson(userType)) {
                    userProfileDto.userType =
                        UserTypeParser.parseUserType(userType.asString)
                }
            }
            return userProfileDto
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfile> = UserProfileCreator()
    }

}

/** The user's details sent along with a survey, under the name the survey uses. */
typealias SurveyUserData = UserProfile

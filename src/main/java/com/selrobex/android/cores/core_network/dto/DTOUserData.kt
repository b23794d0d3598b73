/*
 * Holds a user's profile data: birth year, a gender code, goal and starting weights in kilograms,
 * the creation time as a string, and a UserType. The nested Gson deserializer fills it from JSON,
 * overriding defaults only for fields JsonPresenceChecker accepts and mapping the
 * marketingUserType key through UserTypeParser. As a Parcelable it writes the six fields in
 * declaration order, stores userType by its enum name and restores it with valueOf.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DTOUserData(
    var yearOfBirth: Int = 0,
    var gender: Int = 0,
    var goalWeightKg: Double = 0.0,
    var commencementWeightKg: Double = 0.0,
    var dateCreatedUtc : String = "",
    var userType: UserType = UserType.Unregistered
    ): Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(yearOfBirth)
        writeInt(gender)
        writeDouble(goalWeightKg)
        writeDouble(commencementWeightKg)
        writeString(dateCreatedUtc)
        // valueOf on read needs exactly the name written here, and it throws
        // IllegalArgumentException for any name that is not a UserType constant.
        writeString(userType.name)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOUserData> = object : Parcelable.Creator<DTOUserData> {
            override fun createFromParcel(parcel: Parcel) = DTOUserData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                UserType.valueOf(parcel.readString())
            )
            override fun newArray(size: Int): Array<out DTOUserData?> = arrayOfNulls(size)
        }
    }

    class GsonDeserializer : JsonDeserializer<DTOUserData> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?,
        ): DTOUserData = DTOUserData().apply {
            json?.asJsonObject?.let { rootObject ->
                rootObject.get("yearOfBirth").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.yearOfBirth = it.asInt }
                rootObject.get("gender").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.gender = it.asInt }
                // asDouble also accepts whole JSON numbers, so a goal of 70 becomes 70.0.
                rootObject.get("goalWeightKg").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.goalWeightKg = it.asDouble }
                rootObject.get("commencementWeightKg").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.commencementWeightKg = it.asDouble }
                rootObject.get("dateCreatedUtc").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.dateCreatedUtc = it.asString }
                // The user type comes from the JSON key marketingUserType rather than userType,
                // and UserTypeParser.parseUserType converts its text instead of valueOf.
                rootObject.get("marketingUserType").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.userType =
                    UserTypeParser.parseUserType(it.asString) }
            }
        }
    }


}

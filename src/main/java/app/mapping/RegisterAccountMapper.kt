/*
 * Builds the account registration request from a list of key/value string arrays and turns stored
 * credentials data into a Credentials object. It does not extend BaseMapper and holds no state.
 * Each field is looked up by key with findParam, and numeric fields are then parsed, with any
 * value that fails to parse sent as null. A birth date is formed only when day, month and year are
 * all present, and the device model is read from Build.MODEL.
 */
package app.mapping

import android.os.Build
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.credentials.request.RegisterAccountDTO
import credentials.CredentialsData
import java.util.Calendar

class RegisterAccountMapper {
    /**
     * Returns the second element of the first array whose first element equals key, or null when
     * none matches, so later duplicates are ignored. Every array searched needs at least one
     * element, and a matching one needs two, or indexing throws.
     */
    private fun findParam(params: List<Array<String>>, key: String): String? {
        return params.find {
            it[0] == key
        }?.get(1)
    }

    fun toCredentials(credentialsData: CredentialsData?): Credentials {
        // With null data every field falls back: isReset becomes false, serverTs becomes 0, and
        // the token, secret, verifier and entitlement fields become null.
        return Credentials(
            isReset = credentialsData?.isReset == true,
            serverTs = credentialsData?.serverTs?.toLong() ?: 0L,
            oauthToken = credentialsData?.oauthToken,
            oauthSecret = credentialsData?.oauthSecret,
            oauthVerifier = credentialsData?.oauthVerifier,
            entitlementJson = credentialsData?.entitlementJson
        )
    }

    fun toRegisterAccountDTO(params: List<Array<String>>, localeId: Int): RegisterAccountDTO {
        val email = findParam(params, "email")
        val memberName = findParam(params, "memberName")
        val password = findParam(params, "password")
        val birthYear = findParam(params, "birthYear")
        val birthMonth = findParam(params, "birthMonth")
        val birthDay = findParam(params, "birthDay")
        val weightMeasure = findParam(params, "weightMeasure")
        val currentWeightKg = findParam(params, "currentWeightKg")
        val goalWeightKg = findParam(params, "goalWeightKg")
        val heightMeasure = findParam(params, "heightMeasure")
        val heightCm = findParam(params, "heightCm")
        val gender = findParam(params, "gender")
        val ageInYears = findParam(params, "ageInYears")
        val goal = findParam(params, "goal")
        val activityLevel = findParam(params, "activityLevel")
        val countryCode = findParam(params, "countryCode")
        findParam(params, "versionID")
        // An empty firstName is turned into null, the same as a missing one, so the request never
        // carries an empty first name.
        val firstName = findParam(params, "firstName")?.let{ fnc ->
            if (fnc.isNullOrEmpty()) {
                null
            } else {
                fnc
            }
        }
        // The Calendar starts at the current instant and only its day, month and year are
        // overwritten. A non-numeric date part throws NumberFormatException here, because these
        // toInt calls are not wrapped in try/catch like the fields below.
        val calendar = if (birthDay != null && birthMonth != null && birthYear != null) Calendar.getInstance().also {
            it.set(Calendar.DAY_OF_MONTH, birthDay.toInt())
            it.set(Calendar.MONTH, birthMonth.toInt())
            it.set(Calendar.YEAR, birthYear.toInt())
        } else  null

        // pDate is null whenever any of the three birth parts is missing.
        val pDate = calendar?.let { GeneralUtilsHolder.utils().toDateInt(it) }

        return RegisterAccountDTO(
            email = email,
            memberName = memberName,
            password = password,
            gender = try {
                // Each numeric field is parsed inside its own try/catch, so a missing key or text
                // such as "abc" gives null instead of failing the whole request; for example,
                // currentWeightKg "72.5" becomes 72.5.
                gender?.toInt()
            } catch (e: Exception) {null},
            dob = pDate,
            weightUnitId = try {
                weightMeasure?.toInt()
            } catch (e: Exception) {null},
            currentMetricWeight = try {
                currentWeightKg?.toDouble()
            } catch (e: Exception) {null},
            goalMetricWeight = try {
                goalWeightKg?.toDouble()
            } catch (e: Exception) {null},
            heightUnitId = try {
                heightMeasure?.toInt()
            } catch (e: Exception) {null},
            metricHeight = try {
                heightCm?.toDouble()
            } catch (e: Exception) {null},
            localeId = localeId,
            countryName = countryCode,
            userAge = try {
                ageInYears?.toInt()
            } catch (e: Exception) {null},
            goalTypeId = try {
                goal?.toInt()
            } catch (e: Exception) {null},
            activityLevelId = try {
                activityLevel?.toInt()
            } catch (e: Exception) {null},
            deviceModel = Build.MODEL,
            firstName = firstName
        )
    }

}

/*
 * Builds account-registration data from key/value string pairs and turns device-link information
 * into Credentials. Registration values are looked up by key and each numeric value is parsed on
 * its own. The birth date is assembled in a Calendar and then converted by
 * GeneralUtilsHolder.generalUtils.toDateInt.
 */
package app.mapper

import android.os.Build
import app.devicelink.DeviceLinkInfo
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.credentials.request.RegisterAccountDTO
import java.util.Calendar

class RegisterAccountMapper {

    /**
     * Returns element 1 of the first array whose element 0 equals the key. With ["email","a@x"]
     * followed by ["email","b@x"], the result is "a@x". A missing key gives null, and a matching
     * array shorter than two elements throws ArrayIndexOutOfBoundsException.
     */
    private fun findParam(params: List<Array<String?>>, key: String): String? {
        return params.find { it[0] == key }?.get(1)
    }

    /**
     * A null link info yields an unlinked credential with server id 0 and null keys, email and
     * user name.
     */
    fun toCredentials(deviceLinkInfo: DeviceLinkInfo?): Credentials {
        return Credentials(
            deviceLinkInfo?.isLinked ?: false,
            deviceLinkInfo?.serverId?.toLong() ?: 0L,
            deviceLinkInfo?.secretKey,
            deviceLinkInfo?.deviceKey,
            deviceLinkInfo?.email,
            deviceLinkInfo?.userName
        )
    }

    /**
     * Each parse uses its own type. For example, currentWeightKg "72.5" gives 72.5, while
     * weightMeasure "72.5" fails toInt and becomes null. currentDate is passed through unchanged.
     */
    fun toRegisterAccountDTO(params: List<Array<String?>>, currentDate: Int): RegisterAccountDTO {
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
        val versionId = findParam(params, "versionID")
        // An empty firstName is treated like an absent one and becomes null.
        val firstName = findParam(params, "firstName")?.let { if (it.length != 0) it else null }

        // The birth date is built only when day, month and year are all present, and any one
        // missing yields null. These three are parsed without a try, so a non-numeric value throws
        // NumberFormatException out of this method.
        val birthDate = if (birthDay != null && birthMonth != null && birthYear != null) {
            // The calendar starts from the current moment and only its day, month and year are
            // replaced. The month string goes to Calendar.MONTH unchanged.
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, birthDay.toInt())
            cal.set(Calendar.MONTH, birthMonth.toInt())
            cal.set(Calendar.YEAR, birthYear.toInt())
            GeneralUtilsHolder.generalUtils.toDateInt(cal)
        } else null

        // Numeric fields that are absent or fail to parse become null instead of failing the whole
        // request. currentDate is the caller's date, and deviceIdentifier is the device's Build.MODEL.
        return RegisterAccountDTO(
            email = email,
            memberName= memberName,
            password= password,
            gender= try { gender?.toInt() } catch (e: Exception) { null },
            birthDate= birthDate,
            weightMeasure= try { weightMeasure?.toInt() } catch (e: Exception) { null },
            currentWeightKg= try { currentWeightKg?.toDouble() } catch (e: Exception) { null },
            goalWeightKg= try { goalWeightKg?.toDouble() } catch ( e: Exception) { null },
            heightMeasure= try { heightMeasure?.toInt() } catch (e: Exception) { null },
            heightCm= try { heightCm?.toDouble() } catch (e: Exception) { null },
            currentDate= currentDate,
            countryCode= countryCode,
            ageInYears= try { ageInYears?.toInt() } catch (e: Exception) { null },
            goal = try { goal?.toInt() } catch (e: Exception) { null },
            activityLevel= try { activityLevel?.toInt() } catch (e: Exception) { null },
            deviceIdentifier = Build.MODEL,
            firstName= firstName
        )
    }
}

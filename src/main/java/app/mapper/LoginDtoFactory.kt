package app.mapper

import android.os.Build
import com.selrobex.android.cores.core_network.dto.credentials.request.LoginDTO

class LoginDtoFactory {

    /**
     * deviceIdentifier is the device model from Build.MODEL, not a name the user chose.
     */
    fun buildLogin(userName: String, password: String): LoginDTO =
        LoginDTO(userName, password, deviceIdentifier = Build.MODEL)
}

package app.mapper

import android.os.Build
import com.selrobex.android.cores.core_network.dto.credentials.request.LinkUserWithFacebookDTO

/**
 * Builds the request that links the device to a Facebook sign-in. Like the login request, it names
 * the device by its model.
 */
class ApiCredentialsStore {

    fun buildFacebook(
        accessToken: String,
        fbUserId: String,
        expiresIn: Int,
        checkUserExists: Boolean = false
    ): LinkUserWithFacebookDTO =
        LinkUserWithFacebookDTO(accessToken, fbUserId, expiresIn, checkUserExists, Build.MODEL)
}

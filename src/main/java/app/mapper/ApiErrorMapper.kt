package app.mapper

import android.os.Build
import com.selrobex.android.cores.core_network.dto.credentials.request.LinkUserWithGoogleDTO

/**
 * Builds the request that links the device to a Google sign-in. Like the login request, it names
 * the device by its model.
 */
class ApiErrorMapper {

    fun buildGoogle(token: String, checkUserExists: Boolean = false): LinkUserWithGoogleDTO =
        LinkUserWithGoogleDTO(token, checkUserExists, Build.MODEL)
}

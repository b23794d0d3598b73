/*
 * Signs a user in, links a Facebook or Google account, or registers one against the server, then
 * makes the returned credentials the app's current ones. Each sign-in or registration method first
 * sets the login and registration flags in the utility helper. It may fetch an App Check token,
 * builds a request with an injected assembler, sends it through CommunicationHelper, maps the
 * response to Credentials and saves it. Only after a successful save are the credentials published
 * to Credentials and EntityInstanceHolder and the widget refreshed with today's date. The validate
 * methods reuse the same requests only to compare the server's user id with the locally stored
 * one.
 */
package com.selrobex.android.cores.core_network.api

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_entity.domain.SelroBexRemoteConfigError
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import dagger.hilt.android.EntryPointAccessors
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import app.recipe.widget.WidgetListenerHolder

/**
 * The assemblers build request DTOs and map responses; the class holds no other state, so the
 * state it shares lives in Credentials, EntityInstanceHolder and the utility helper.
 */
class CredentialsApi(
    private val credentialsAssembler: RegisterAccountMapper,
    private val loginAssembler: LoginDtoFactory,
    private val linkUserWithFacebookAssembler: ApiCredentialsStore,
    private val linkUserWithGoogleAssembler: ApiErrorMapper,
) {

    /**
     * Returns the App Check token from the Hilt entry point's provider, or null if the provider
     * throws or takes longer than 10 seconds. Only when skipRateLimited is true and no token came
     * back does it inspect the loaded remote-config entity, which can turn the missing token into
     * RequiredRecaptchaException. In every other case a missing token is returned as null, and the
     * caller sends its request without one.
     */
    private suspend fun getAppCheckToken(context: Context, skipRateLimited: Boolean): String? {
        var token: String? = null
        try {
            System.currentTimeMillis()


            // withTimeout throws TimeoutCancellationException after 10_000 ms, and the catch below
            // turns that into a null token instead of cancelling the caller.
            token = withTimeout(10_000) {
                (EntryPointAccessors.fromApplication(
                    context.applicationContext,
                    Credentials.Companion.EntryPoint::class.java
                ) as Credentials.Companion.EntryPoint).appCheckTokenProvider()
                    .provideToken()
            }

            System.currentTimeMillis()
        } catch (e: Exception) {
            // TimeoutCancellationException is itself a CancellationException, hence the second
            // check: real cancellation of the calling coroutine still propagates, while timeouts
            // and ordinary failures are swallowed.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
        }

        if (token != null) {
            return token
        }
        val errors = arrayListOf<String>()
        // The link and sync flows pass false, so they never reach the recaptcha check below.
        if (!skipRateLimited) {
            return token
        }
        // Up to three attempts; a recaptcha requirement aborts immediately
        for (i in 0 until 3) {
            val mfpEntityHandler = WidgetComponentProvider().getEntityStore(context)
                .loadEntity(context)
            // The safe cast lets any other entity type, or a null member, fall through. For
            // example, if attempt 1 yields a SelroBexRemoteConfigError, its message is recorded
            // and the loop goes on; if attempt 2 yields a RemoteConfigError whose member is valid,
            // the exception ends the call.
            if ((mfpEntityHandler as? RemoteConfigError)?.member?.isValid() == true) {
                throw RequiredRecaptchaException()
            } else {
                if (mfpEntityHandler is SelroBexRemoteConfigError) {
                    errors.add(mfpEntityHandler.errorMessage)
                }
            }
        }
        // Reaching this line means token is still null.
        return token
    }

    suspend fun initiateForgotPassword(context: Context, email: String) {
        CommunicationHelper.initiateForgotPassword(context, email)
    }

    suspend fun linkWithFacebookUser(
        context: Context,
        accessToken: String,
        fbUserId: String,
        expiresIn: Int,
        checkUserExists: Boolean
    ): Credentials {

        // Login and link flows mark the sign-in as a login (not a registration) before the request.
        // onBoard and syncRegisterV2 mark it as a registration instead.
        val dataStoreManager = WidgetComponentProvider().getUtilityHelper(context)
        // The flags are written before the network call, so they stay set even if the request or
        // the save fails afterwards.
        dataStoreManager.resetActivitySourceSeededAfterSignIn(context)
        dataStoreManager.setIsFromRegistering(context, false)
        dataStoreManager.setIsFromLogin(context, true)
        // Passing false skips the recaptcha check, so a missing token is simply sent as null.
        val appCheckToken = getAppCheckToken(context, false)


        val requestDTO = linkUserWithFacebookAssembler.buildFacebook(
            accessToken,
            fbUserId,
            expiresIn,
            checkUserExists
        )
        val responseDTO =
            CommunicationHelper.CredentialsApi.linkWithFacebookUser(
                context,
                requestDTO,
                appCheckToken
            )

        val credentials = credentialsAssembler.toCredentials(responseDTO)
        // The save result gates publishing, so memory and the widget are updated only when a
        // stored copy exists.
        val success = credentials.saveToStore(context)

        if (success) {
            Credentials.setCurrent(credentials)
            EntityInstanceHolder.setInstance(credentials)
            WidgetListenerHolder.listener
                .updateWidget(
                    context,
                    WidgetData(GeneralUtilsHolder.generalUtils.todayDateInt)
                )
        } else {
            // The server has already accepted the link at this point, but the credentials are not
            // made current.
            throw Exception("Failed saving credentials to local store")
        }

        return credentials
    }

    suspend fun linkWithGoogleUser(
        context: Context,
        token: String,
        checkUserExists: Boolean
    ): Credentials {

        val dataStoreManager = WidgetComponentProvider().getUtilityHelper(context)
        dataStoreManager.resetActivitySourceSeededAfterSignIn(context)
        dataStoreManager.setIsFromRegistering(context, false)
        dataStoreManager.setIsFromLogin(context, true)
        // Same flag order and token policy as the Facebook link.
        val appCheckToken = getAppCheckToken(context, false)


        val requestDTO = linkUserWithGoogleAssembler.buildGoogle(token, checkUserExists)
        val responseDTO =
            CommunicationHelper.CredentialsApi.linkWithGoogleUser(
                context,
                requestDTO,
                appCheckToken
            )

        val credentials = credentialsAssembler.toCredentials(responseDTO)
        val success = credentials.saveToStore(context)

        if (success) {
            Credentials.setCurrent(credentials)
            EntityInstanceHolder.setInstance(credentials)
            WidgetListenerHolder.listener
                .updateWidget(
                    context,
                    WidgetData(GeneralUtilsHolder.generalUtils.todayDateInt)
                )
        } else {
            throw Exception("Failed saving credentials to local store")
        }

        return credentials
    }

    suspend fun login(
        context: Context,
        userName: String,
        password: String,
        deviceLinkToken: String?
    ): Credentials {

        val dataStoreManager = WidgetComponentProvider().getUtilityHelper(context)
        dataStoreManager.resetActivitySourceSeededAfterSignIn(context)
        dataStoreManager.setIsFromRegistering(context, false)
        dataStoreManager.setIsFromLogin(context, true)

        // With a device-link token, App Check is skipped entirely and null is sent. Without one, a
        // missing token can raise RequiredRecaptchaException before any request is made.
        val appCheckToken = if (deviceLinkToken == null) {
            getAppCheckToken(context, true)
        } else null


        val requestDTO = loginAssembler.buildLogin(userName, password)
        val responseDTO =
            CommunicationHelper.CredentialsApi.login(context, requestDTO, appCheckToken, deviceLinkToken)

        // A null response is how the helper reports a failed login here; the link methods map
        // their response without this check.
        responseDTO ?: throw Exception("Failed to login")

        val credentials = credentialsAssembler.toCredentials(responseDTO)
        val success = credentials.saveToStore(context)

        if (success) {
            Credentials.setCurrent(credentials)
            EntityInstanceHolder.setInstance(credentials)
            WidgetListenerHolder.listener
                .updateWidget(
                    context,
                    WidgetData(GeneralUtilsHolder.generalUtils.todayDateInt)
                )
        } else {
            throw Exception("Failed saving credentials to local store")
        }

        return credentials
    }

    suspend fun onBoard(context: Context, params: List<Array<String?>>, deviceLinkToken: String? = null): Credentials {

        val dataStoreManager = WidgetComponentProvider().getUtilityHelper(context)
        dataStoreManager.resetActivitySourceSeededAfterSignIn(context)
        dataStoreManager.setIsFromRegistering(context, true)
        dataStoreManager.setIsFromLogin(context, false)

        // This scans every string of every array. For example,
        // [["name","Ann"],["onboardSkip",null]] gives true and takes the registerSkip path.
        val onboardSkip =
            params.any { arr -> arr.any { str -> str == "onboardSkip" } }
        dataStoreManager.setGuestUserSigningUp(context, onboardSkip)

        val appCheckToken = if (deviceLinkToken == null) {
            // Full registrations pass true and can hit the recaptcha check; skip registrations
            // pass false.
            getAppCheckToken(context, !onboardSkip)
        } else null

        // Both branches build the same DTO from params and today's date; only the endpoint
        // differs.
        val responseDTO = if (onboardSkip) {
            val requestDTO = credentialsAssembler.toRegisterAccountDTO(
                params, GeneralUtilsHolder.generalUtils.todayDateInt
            )
            CommunicationHelper.CredentialsApi.registerSkip(context, requestDTO, appCheckToken, deviceLinkToken)
        } else {
            val requestDTO = credentialsAssembler.toRegisterAccountDTO(
                params, GeneralUtilsHolder.generalUtils.todayDateInt
            )
            CommunicationHelper.CredentialsApi.register(context, requestDTO, appCheckToken, deviceLinkToken)
        }

        // Registration failure is reported as a connection problem whenever the helper returns
        // null.
        responseDTO ?: throw Exception("Problem with internet connection")


        val credentials = credentialsAssembler.toCredentials(responseDTO)
        val success = credentials.saveToStore(context)

        if (success) {
            Credentials.setCurrent(credentials)
            EntityInstanceHolder.setInstance(credentials)
            WidgetListenerHolder.listener
                .updateWidget(
                    context,
                    WidgetData(GeneralUtilsHolder.generalUtils.todayDateInt)
                )
        } else {
            throw Exception("Failed saving credentials to local store")
        }

        return credentials
    }

    suspend fun syncRegisterV2(context: Context, params: List<Array<String?>>): Credentials {
        val dataStoreManager = WidgetComponentProvider().getUtilityHelper(context)
        dataStoreManager.resetActivitySourceSeededAfterSignIn(context)
        dataStoreManager.setIsFromRegistering(context, true)
        dataStoreManager.setIsFromLogin(context, false)
        // Unlike onBoard, this always marks the user as a guest signing up.
        dataStoreManager.setGuestUserSigningUp(context, true)

        Credentials.load(context)


        // Sync has no device-link option, so it always asks for a token, without the recaptcha
        // check.
        val appCheckToken = getAppCheckToken(context, false)

        val requestDTO = credentialsAssembler.toRegisterAccountDTO(
            params, GeneralUtilsHolder.generalUtils.todayDateInt
        )
        val responseDTO = CommunicationHelper.CredentialsApi.registerSync(context, requestDTO, appCheckToken)

        responseDTO ?: throw Exception("Problem with syncing")


        val credentials = credentialsAssembler.toCredentials(responseDTO)
        val success = credentials.saveToStore(context)

        if (success) {
            Credentials.setCurrent(credentials)
            EntityInstanceHolder.setInstance(credentials)
            // The registered member's account (her weight) is stored as a sign-in stores it, for the Me tab to show.
            CommonVariables.hardRefreshAccount(context)
            WidgetListenerHolder.listener
                .updateWidget(
                    context,
                    WidgetData(GeneralUtilsHolder.generalUtils.todayDateInt)
                )
        } else {
            throw Exception("Failed saving credentials to local store")
        }

        return credentials


    }

    /**
     * Sends the same Facebook request as the link flow, without checkUserExists and without an App
     * Check token. It returns true only when the server's serverId equals the stored one. Nothing
     * is saved, and no flags change.
     */
    suspend fun validateUserWithFacebookUser(
        context: Context,
        accessToken: String,
        fbUserId: String,
        expiresIn: Int,
    ): Boolean {
        val requestDTO = linkUserWithFacebookAssembler.buildFacebook(
            accessToken,
            fbUserId,
            expiresIn
        )
        val credentialsDTO =
            CommunicationHelper.CredentialsApi.linkWithFacebookUser(context, requestDTO)
        val credentials = credentialsAssembler.toCredentials(credentialsDTO)
        val localCredential = Credentials.load(context)
        // No stored credentials gives false. For example, a stored serverId of 42 against 42 from
        // the server gives true, and against 7 gives false.
        return localCredential?.let { it.serverId == credentials.serverId } ?: false
    }

    /**
     * The Google counterpart of the Facebook check, with the same comparison and no side effects.
     */
    suspend fun validateUserWithGoogleUser(context: Context, googleAccessToken: String): Boolean {
        val requestDTO = linkUserWithGoogleAssembler.buildGoogle(googleAccessToken)
        val credentialsDTO =
            CommunicationHelper.CredentialsApi.linkWithGoogleUser(context, requestDTO)
        val credentials = credentialsAssembler.toCredentials(credentialsDTO)
        val localCredential = Credentials.load(context)
        return localCredential?.let { it.serverId == credentials.serverId } ?: false
    }

    suspend fun validateWithEmail(
        context: Context,
        userName: String,
        password: String
    ): Boolean {

        val requestDTO = loginAssembler.buildLogin(userName, password)
        // Unlike login, no token or device-link token is sent, and a null response is not checked
        // before mapping.
        val credentialsDTO = CommunicationHelper.CredentialsApi.login(context, requestDTO)
        val credentials = credentialsAssembler.toCredentials(credentialsDTO)
        val localCredential = Credentials.load(context)
        return localCredential?.let { it.serverId == credentials.serverId } ?: false
    }
}

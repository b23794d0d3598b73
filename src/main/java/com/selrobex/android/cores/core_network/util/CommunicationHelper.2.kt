package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import repository.RepositoryFactory
import com.selrobex.android.R.string as LearningCentreCodes

import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object CommunicationHelper : ApiHost, RemoteSyncer, TimedLoader, ResourceLoader,
    FeatureFlagProvider {

    private val TAG = "CommunicationHelper"
    private val deviceName = Build.MODEL


    private suspend fun getHttpURLConnection(
        isPost: Boolean,
        params: List<Pair<String?, String?>>,
        url: String,
        credentials: Credentials? = null,
        bAddHeaders: Boolean = false,
        context: Context,
        measureDateId: Int,
        sSelroBexToken: String? = null,
        sSelroBexCaptcha: String? = null,
        addUserToken: Boolean = false,
        addGrowProjectionHeaders: Boolean = false,
        connectionTimeout: Int = 30000,
        readTimeout: Int = 30000
    ): HttpURLConnection {
        // Query parameters always go on the URL, even for POST. An empty list adds nothing,
        // because encodeParams returns "" for it.
        val url = URL(url + encodeParams(params))
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = connectionTimeout
        conn.readTimeout = readTimeout

        conn.setRequestProperty("Content-Type", "application/json")
        if (isPost) {
            conn.requestMethod = "POST"
        } else {
            conn.requestMethod = "GET"
        }

        if (bAddHeaders) {
            conn.setRequestProperty("Authorization", "ExampleCo")
            if (credentials != null) {
                conn.setRequestProperty("c_id", credentials.getId().toString())
                conn.setRequestProperty("c_s", credentials.getSecret().toString())
                conn.setRequestProperty("c_d", credentials.getDevice().toString())
                conn.setRequestProperty("fs_device", "android")
                conn.setRequestProperty(
                    "fs_dt",
                    (if ((measureDateId > 0)) measureDateId else GeneralUtilsHolder.generalUtils.getCurrentDateInt()).toString()
                )
                conn.setRequestProperty("app_version", "11.10.2.1")
                conn.setRequestProperty("device", deviceName)
                conn.setRequestProperty(
                    "market",
                    RepositoryFactory().getRepository(context).getMarketCode(context)
                )
            }
            if (addUserToken) {
                // setRequestProperty replaces any earlier value. So when credentials exist, c_d
                // keeps the credential device, and the device description fills c_d only without
                // them.
                if (credentials == null) {
                    conn.setRequestProperty("c_d", GeneralUtilsHolder.generalUtils.getDeviceDescription(context))
                }
                conn.setRequestProperty("c_desc", GeneralUtilsHolder.generalUtils.getDeviceDescription(context))
            }

            // These headers are sent whenever bAddHeaders is set, with or without credentials.
            conn.setRequestProperty("fs_app_version", "11.10.2.1")
            conn.setRequestProperty(
                "fs_market_locale",
                RepositoryFactory().getRepository(context).getMarketCode(context)
            )
            conn.setRequestProperty(
                "fs_language_locale",
                RepositoryFactory().getRepository(context).getLanguageCode(context)
            )
            if(addGrowProjectionHeaders) {
                conn.setRequestProperty("fs_device_type", "android")
            }

            if (RepositoryFactory().getRepository(context).isEnergyInKilojoules(context)) {
                conn.setRequestProperty("unit", "kj")
            }
        }

        // Token and captcha headers are added even when bAddHeaders is false.
        sSelroBexToken?.let {
            conn.setRequestProperty("fs-token", it)
        }

        sSelroBexCaptcha?.let {
            conn.setRequestProperty("fs-captcha", it)
        }
        conn.doInput = true
        // Output is enabled only for POST. Enabling it on a GET would let HttpURLConnection send a
        // body and switch the method.
        conn.doOutput = isPost
        return conn
    }

    private fun buildUrl(url: String, params: List<Pair<String?, String?>>?): String {
        // Keys are appended as given, while values are encoded with Uri.encode. For example, ("q",
        // "a b") gives "url?q=a%20b".
        return if (null == params || params.size == 0) {
            url
        } else {
            val urlWithParams = StringBuffer(url).apply {
                append("?")
                val paramsSize = params.size

                for (i in 0 until paramsSize) {
                    var paramKey = params[i].first as String
                    if (TextUtils.isEmpty(paramKey)) {
                        paramKey = ""
                    }
                    append(paramKey)
                    append("=")

                    var paramValue = params[i].second as String
                    if (TextUtils.isEmpty(paramValue)) {
                        paramValue = ""
                    }
                    append(Uri.encode(paramValue))
                    if (i < paramsSize - 1) {
                        append("&")
                    }
                }
            }
            urlWithParams.toString()
        }
    }

    private fun encodeParams(params: List<Pair<String?, String?>>): String {
        // The first pair is prefixed with "?" and later pairs with "&". For example, [("a","x y"),
        // ("b",null)] gives "?a=x+y&b=", since URLEncoder turns spaces into "+".
        var start = true
        var stringParams = StringBuilder()
        // Append parameters to URL.
        for ((first, second) in params) {

            var paramValue = second ?: ""
            if (start) {
                stringParams.append("?")
                start = false
            } else {
                stringParams.append("&")
            }

            // A null key becomes an empty name, so the pair is still sent as "=value".
            var paramKey = URLEncoder.encode(first ?: "", "UTF-8")
            stringParams.append(paramKey).append("=")

            if (!TextUtils.isEmpty(paramValue)) {
                paramValue = URLEncoder.encode(paramValue, "UTF-8")
            }
            stringParams.append(paramValue)
        }

        return stringParams.toString()
    }

    private fun readStream(`is`: InputStream?): String {
        var result = ""
        try {
            if (`is` == null) return ""
            val chunkSize = 64
            val bo = StringBuffer(chunkSize)
            val br = InputStreamReader(`is`, "UTF-8")
            val charArray = CharArray(chunkSize)
            br.read(charArray, 0, chunkSize).let { initReadSize ->
                var realReadSize = initReadSize
                // The loop stops once read returns -1 at end of stream.
                while (realReadSize > 0) {
                    bo.append(charArray, 0, realReadSize)
                    realReadSize = br.read(charArray, 0, chunkSize)
                }
            }

            // result is assigned only after the whole stream is read, so a failure mid-read
            // returns "" rather than partial text.
            result = bo.toString()
            br.close()
        } catch (e: IOException) {
            // errors are ignored; the result keeps what was set before the failure
        }
        return result

    }

    private fun addAppVersion(params: MutableList<Pair<String, String>>) {
        params.add(Pair("app_version", "11.10.2.1"))
    }

    private suspend fun addAdditionalParams(
        context: Context,
        params: Array<Array<String>>?,
        addCommonParams: Boolean,
    ): Array<Array<String>>? {
        // The order is defaults, then build info, then debug. This keeps "debug" as the last
        // entry.
        var queryStringParams = addDefaultParams(context, params)
        if (addCommonParams) {
            queryStringParams = addBuildInfo(context, queryStringParams)
        }

        if (ApplicationUtilsHolder.applicationUtils.getAppConfig().isDebug()) {
            return addDebugParam(queryStringParams)
        }
        return queryStringParams
    }

    private fun writeBody(urlString: String, conn: HttpURLConnection) {
        // An empty body opens no output stream, so nothing is written.
        if (!TextUtils.isEmpty(urlString)) {
            val os = conn.outputStream
            val writer =
                BufferedWriter(OutputStreamWriter(os, "UTF-8"))
            writer.write(urlString)
            writer.flush()
            writer.close()
            os.close()
        }
    }

    private fun addDebugParam(params: Array<Array<String>>?): Array<Array<String>> {
        // A null input yields a single row, ("debug","true"). The existing rows are copied by
        // reference into the larger array.
        var paramsNoNulls: Array<Array<String>> = if (params == null) emptyArray() else params

        val newParams = Array(paramsNoNulls.size + 1) { Array(2) { "" } }
        System.arraycopy(paramsNoNulls, 0, newParams, 0, paramsNoNulls.size)
        val temp: Array<Array<String>> = arrayOf(arrayOf("debug", "true"))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size, 1)
        return newParams
    }

    private suspend fun injectCredentialsInfo(
        context: Context,
        measureDateId: Int,
        params: MutableList<Pair<String, String>>,
        credentials: Credentials?,
        isForceIdNull: Boolean
    ) {
        // requests with this code carry no credentials
        if (LearningCentreCodes.SKIP_CREDENTIALS == measureDateId) {
            return
        }

        val credentials = credentials
        if (null != credentials) {
            params.add(Pair("c_fl", credentials.getFlags()))
            // With isForceIdNull set, only the flags are sent, and the id, secret and device are
            // left out.
            if (!isForceIdNull) {
                params.add(Pair("c_id", credentials.getId().toString()))
                params.add(Pair("c_s", credentials.getSecret().toString()))
                params.add(Pair("c_d", credentials.getDevice().toString()))
            }
        } else {
            // Without credentials, the stored user id is sent instead, and it is left out when
            // empty.
            val userId = RepositoryFactory().getRepository(context).getUserId(context)
            if (!TextUtils.isEmpty(userId)) {
                params.add(Pair("userid", userId.toString()))
            }
        }
    }

    private fun addBuildInfo(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
        val paramsNoNulls = if (params == null) emptyArray() else params
        // room for the four build entries
        val newParams = Array(paramsNoNulls.size + 4) { Array(2) { "" } }
        System.arraycopy(paramsNoNulls, 0, newParams, 0, paramsNoNulls.size)

        var temp: Array<Array<String>> = arrayOf(arrayOf("build_sdk", "" + Build.VERSION.SDK_INT))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size, 1)

        temp = arrayOf(arrayOf("build_api", Build.VERSION.RELEASE))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 1, 1)

        temp = arrayOf(arrayOf("build_model", Build.MODEL))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 2, 1)

        temp = arrayOf(arrayOf("build_resolution", UIUtilsHolder.uiUtils.getScreenResolution(context)))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 3, 1)

        return newParams
    }

    private fun addDtParam(measureDateId: Int, params: MutableList<Pair<String, String>>) {
        params.add(
            Pair(
                "dt",
                (if ((measureDateId > 0)) measureDateId else GeneralUtilsHolder.generalUtils.getCurrentDateInt()).toString()
            )
        )
    }

}

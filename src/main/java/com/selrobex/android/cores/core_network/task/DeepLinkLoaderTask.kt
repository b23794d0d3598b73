/*
 * Opens an HTTP connection to dataString and passes the response stream to a new
 * DeepLinkingHandler to parse. The handler is returned on success. A bad URL, a network error or a
 * parse error all give null instead.
 */
package com.selrobex.android.cores.core_network.task

import com.selrobex.android.cores.core_network.util.DeepLinkingHandler
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DeepLinkLoaderTask(mainListener: WorkerTask.TaskCallbacks?, postExecuteListener: WorkerTask.ProgressPresenter?, private val dataString: String) :
        ContextTask(mainListener, postExecuteListener) {

    suspend fun loadDeepLink(vararg params: Void?): DeepLinkingHandler? {
        var deepLinkHandler: DeepLinkingHandler?
        var inputStream: InputStream? = null
        try {
            // A URL that does not open an HTTP connection makes this cast throw. The catch below
            // turns that into null.
            val httpConn = URL(dataString).openConnection() as HttpURLConnection
            deepLinkHandler = DeepLinkingHandler()
            // The stream is stored through also before parsing starts. That way, finally can close
            // it even when parse throws.
            deepLinkHandler.parse(httpConn.inputStream.also { inputStream = it })
        } catch (e: Exception) {
            deepLinkHandler = null
        } finally {
            if (inputStream != null)
                try {
                    inputStream!!.close()
                } catch (e: Exception) {
                }
        }
        return deepLinkHandler
    }

    override suspend fun backgroundWork(vararg params: Void?): DeepLinkingHandler? = loadDeepLink(*params)
}

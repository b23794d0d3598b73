/*
 * Sends analytics payloads as JSON over HTTPS POST, thinned by a shared sample rate. Both send
 * methods first roll against sampleRate, build a JSONObject, and start a PostJsonTask. That
 * AsyncTask posts the body on a background thread. On an HTTP 200 reply, it reads the "sa" field
 * and passes it back through a callback that overwrites sampleRate. So each successful reply sets
 * the sampling used by later sends.
 */
package app.analytics

import android.os.AsyncTask
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

object EventSender {
    /**
     * The field is written from the AsyncTask's background thread and read on the caller's thread,
     * so Volatile makes the latest reply visible.
     */
    @Volatile
    private var sampleRate = 1.0

    fun sendEvent(eventId: String, hash: String, messages: List<*>) {
        // With rate 0.25, about one call in four proceeds. A rate of 0 or less, or NaN, drops
        // every call. A rate of 1 or more sends every call, because Math.random() is below 1.
        if (!(sampleRate > 0.0 && Math.random() < sampleRate)) {
            return
        }
        val body = JSONObject()
        body.put("ac", "PLACEHOLDER_AC")
        body.put("br", "PLACEHOLDER_BR")
        body.put("en", "dev")
        body.put("ev", eventId)
        body.put("ha", hash)
        body.put("sc", "PLACEHOLDER_SC")
        body.put("se", formatTimestamp(Date()))
        body.put("so", "PLACEHOLDER_SO")
        // "va" holds true only when messages is empty.
        body.put("va", messages.isEmpty())
        body.put("or", "event")
        val properties = JSONArray()
        // Each message becomes an object whose "message" field is its toString() value.
        for (prop in messages) {
            val p = JSONObject()
            p.put("message", prop.toString())
            properties.put(p)
        }
        body.put("me", properties)
        PostJsonTask(body) { sampleRate -> setSampleRate(sampleRate) }.execute()
    }

    fun sendTypedEvent(type: String, messages: List<*>) {
        if (!(sampleRate > 0.0 && Math.random() < sampleRate)) {
            return
        }
        val body = JSONObject()
        body.put("ac", "PLACEHOLDER_AC")
        body.put("br", "PLACEHOLDER_BR")
        body.put("en", "dev")
        body.put("ty", type)
        body.put("sc", "PLACEHOLDER_SC")
        body.put("se", formatTimestamp(Date()))
        body.put("so", "PLACEHOLDER_SO")
        body.put("va", messages.isEmpty())
        // Typed events always send an empty "me" array, whatever messages contains.
        body.put("me", JSONArray())
        PostJsonTask(body) { sampleRate -> updateSampleRate(sampleRate) }.execute()
    }


    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * threads. Precision is minutes; for example, the epoch formats as 1970-01-01T00:00Z.
     */
    internal fun formatTimestamp(date: Date): String {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US) // Quoted "Z" to indicate UTC, no timezone offset
        df.timeZone = tz
        return df.format(date)
    }

    private class PostJsonTask(private val json: JSONObject, private val onComplete: (sampleRate: Double) -> Unit) :
        AsyncTask<String, Void, Void?>() {
        /**
         * No varargs are passed to execute(), so parts is empty and the body comes only from json.
         */
        override fun doInBackground(vararg parts: String?): Void? {
            var urlConnection: HttpsURLConnection? = null
            try {
                val url = URL("https://api.avo.app/i")
                urlConnection = url.openConnection() as HttpsURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty("Content-Type", "application/json")

                val wr = OutputStreamWriter(urlConnection.outputStream)
                wr.use {
                    wr.write(json.toString())
                    wr.flush()
                }
                // For any status other than 200, the body is not read and the sample rate stays
                // unchanged.
                if (urlConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                    val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    val sb = StringBuffer()
                    bufferedReader.use { reader ->
                        var line = reader.readLine()
                        while (line != null) {
                            sb.append(line)
                            line = reader.readLine()
                        }
                    }

                    val jsonResult = JSONObject(sb.toString())
                    // getDouble throws if "sa" is missing or not numeric. The catch below swallows
                    // that, and the callback is not called.
                    onComplete.invoke(jsonResult.getDouble("sa"))
                }
            } catch (ignore: Throwable) {
            }
            // This try is separate, so disconnect runs even after the request or parsing failed.
            try {
                urlConnection?.disconnect()
            } catch (ignore: Throwable) {

            }

            return null
        }


    }

    private fun setSampleRate(rate: Double) {
        sampleRate = rate
    }

    private fun updateSampleRate(rate: Double) {
        sampleRate = rate
    }
}

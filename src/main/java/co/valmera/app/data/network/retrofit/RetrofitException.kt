/*
 * Wraps a failed Retrofit call as an unchecked exception with a `Kind`: network, HTTP or
 * unexpected. The three companion factories are the intended entry points. Only the HTTP path
 * carries a `Response`, so only then does `init` read the error body as JSON. From that body it
 * fills `errorMessage`, the token-expired and OTP-invalid flags and `errorJsonObject`. These
 * fields keep their defaults when there is no body or when parsing throws.
 */
package co.valmera.app.data.network.retrofit

import java.io.IOException
import co.valmera.app.ui.feature.extensions.toBoolean
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import retrofit2.Response
import retrofit2.Retrofit

/**
 * `errorCode` defaults to the response's HTTP status, or 0 when no response is given, as in the
 * network and unexpected factories.
 */
class RetrofitException(
        message: String?,
        val url: String?,
        val response: Response<*>?,
        val kind: Kind,
        cause: Throwable?,
        retrofit: Retrofit?,
        val errorCode: Int = response?.code() ?: 0
) : RuntimeException(message, cause) {

    enum class Kind {
        /** An [IOException] occurred while communicating to the server.  */
        NETWORK,
        /** An HTTP error response was received from the server.  */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }

    /**
     * These fields are public and mutable; they start at these defaults and only `init` assigns
     * them.
     */
    var errorMessage: String = ""
    var isTokenExpired: Boolean = false
    var isOtpInvalid: Boolean = false
    var errorJsonObject: JSONObject? = null


    init {
        val eBody = response?.errorBody()
        if (eBody != null) {
            try {
                // A null from `readBody` (blank body) skips parsing entirely.
                readBody(eBody)?.let { errorString ->
                    JSONObject(errorString).apply {
                        errorMessage = optString("message")
                        // The flags are read only when "data" is a JSON array; an object or string
                        // under "data" is ignored.
                        if (has("data") && optJSONArray("data") != null) {
                            JSONArray(getString("data")).let { dataErrorArray ->
                                if (dataErrorArray.length() > 0) {
                                    // Only the first array element is checked for the two flags;
                                    // later elements are never read.
                                    dataErrorArray.getJSONObject(0).let { dataErrorObject ->
                                        if (dataErrorObject.has("tokenExpired")) {
                                            isTokenExpired = dataErrorObject.getInt("tokenExpired").toBoolean()
                                        }
                                        if (dataErrorObject.has("otpInvalid")) {
                                            isOtpInvalid = dataErrorObject.getInt("otpInvalid").toBoolean()
                                        }
                                    }
                                }
                            }
                        }
                        // This is set last, so a failure while reading the "data" array leaves it
                        // null even though `errorMessage` may already be set.
                        errorJsonObject = this
                    }
                }
            }catch (e: Exception){
                Timber.e(e)
            }
        }
    }

    // Falls back to the character stream when the body string is blank; a blank result gives null.
    @Throws(IOException::class)
    private fun readBody(responseBody: ResponseBody): String? {
        return responseBody.string().ifBlank { responseBody.charStream().readLines().joinToString(separator = "\n") }?.ifBlank { null }
    }


    override fun toString(): String {
        return """
            RetrofitException{
            url='$url'
            , response=$response
            , kind=$kind
            , errorCode=$errorCode
            , errorMessage='$errorMessage'
            , isTokenExpired=$isTokenExpired
            , isOtpInvalid=$isOtpInvalid
            , errorJsonObject=$errorJsonObject
            }
            """.trimIndent()
    }

    companion object {

        @JvmStatic
        fun httpError(url: String?, response: Response<*>?, retrofit: Retrofit?): RetrofitException {
            // A 404 response with message "Not Found" gives "404 Not Found"; with a null response
            // both parts print as "null".
            val message = response?.code().toString() + " " + response?.message()
            return RetrofitException(message, url, response, Kind.HTTP, null, retrofit)
        }

        fun networkError(exception: IOException?): RetrofitException {
            // No response is passed, so `errorCode` is 0 and `init` does no body parsing.
            return RetrofitException(exception?.message, null, null, Kind.NETWORK, exception, null)
        }

        fun unexpectedError(exception: Throwable?): RetrofitException {
            return RetrofitException(exception?.message, null, null, Kind.UNEXPECTED, exception, null)
        }
    }
}

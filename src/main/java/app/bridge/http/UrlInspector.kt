package app.bridge.http

import android.util.Log
import app.bridge.http.request.HttpClientRequest
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.Response

object UrlInspector {

    private const val TAG = "UrlInspector"

    /**
     * Returns a match for the request when its URL contains [urlPattern], otherwise null.
     */
    fun matchRequest(urlPattern: String, httpClientRequest: HttpClientRequest): RequestMatch? {
        // The check is a plain substring test, so the pattern can match anywhere in the URL,
        // including the query string.
        if (httpClientRequest.url.contains(urlPattern)) {
            return RequestMatch(
                httpClientRequest
            )
        }
        return null
    }

    /**
     * Logs the request and response only when the URL contains the pattern; any failure while
     * logging is caught so it never reaches the request path.
     */
    fun logPatternRequest(
        urlPattern: String,
        httpClientRequest: HttpClientRequest,
        response: Response,
        retContent: String
    ) {
        try {
            if (httpClientRequest.url.contains(urlPattern)) {
                val code = response.code
                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], header=[${httpClientRequest.headers}]" +
                            ", params=>[${httpClientRequest.body}], code=[${code}], retContent=[${retContent}]"
                )
            }
        } catch (ex: Exception) {
            Log.e(
                TAG,
                "inspectRequestOf: log aliyun report request error!",
                ex
            )
        }
    }

    fun logLoginResponse(
        httpClientRequest: HttpClientRequest,
        response: Response,
        retContent: String
    ) {
        try {
            // Any URL containing "/login" matches, including paths that merely start with those
            // characters.
            if (httpClientRequest.url.contains("/login")) {
                // The body is parsed as JSON for the log line; a body that is not JSON throws and
                // is only logged. Only the names of the headers and fields are logged, and the
                // length of the answer, as they carry credentials and tokens.
                val params = JSON.parseObject(httpClientRequest.body)
                val code = response.code
                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], headers=[${httpClientRequest.headers.keys}]" +
                            ", query=[${params?.keys}], code=[${code}], retContent=[${retContent.length} chars]"
                )
            }
        } catch (ex: Exception) {
            Log.e(
                TAG,
                "logAliyunReportRequest: log aliyun report request error!",
                ex
            )
        }
    }

    fun logFailedResponse(
        httpClientRequest: HttpClientRequest,
        response: Response,
        retContent: String
    ) {
        try {
            val code = response.code
            // Every status other than exactly 200 is logged, including other 2xx codes and
            // redirects; only the names of the headers and fields, as a failed login carries its
            // credentials there.
            if (code != 200) {
                val params: JSONObject? = JSON.parseObject(httpClientRequest.body)
                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], headers=[${httpClientRequest.headers.keys}]" +
                            ", query=[${params?.keys}], code=[${code}], retContent=[${retContent}]"
                )
            }
        } catch (ex: Exception) {
            Log.e(
                TAG,
                "logAliyunReportRequest: log aliyun report request error!",
                ex
            )
        }
    }

    fun logTrackReport(
        httpClientRequest: HttpClientRequest,
        response: Response,
        retContent: String
    ) {
        try {
            if (httpClientRequest.url.contains("/track")) {
                // If the body parses to null, reading "__logs__" throws, and the catch below logs
                // it instead of the request.
                val params = JSON.parseObject(httpClientRequest.body)
                val logs = params.get("__logs__")
                Log.d(
                    TAG,
                    "doRequest: aliyun report event : url=>[${httpClientRequest.url}]," +
                            " logs=>[${logs}], code=>[${response.code}]"
                )
                // A non-200 status only adds one more log line; the request and response are left
                // as they are.
                if (response.code != 200) { // fail
                    Log.i(TAG, "logAliyunReportRequest: WTF")
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "logAliyunReportRequest: log aliyun report request error!", ex)
        }
    }

}

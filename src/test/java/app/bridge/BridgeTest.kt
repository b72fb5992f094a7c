/*
 * Tests the JavaScript bridge end to end under Robolectric. Each test starts the activity, sends
 * JSON requests through the `_ab_` interface as the page would, and reads back the scripts the
 * WebView evaluates. Android, LocalStorage, HttpClient and Report targets are checked for their
 * answers, native events for their onEvent scripts, and malformed or unknown requests for error
 * answers. postRequest answers later through dispatchResponse scripts and returns false when a
 * request can't be posted. sendRequest returns a JSON status string directly.
 */
package app.bridge

import android.content.ClipboardManager
import android.content.Context
import com.evdetia.eltedor.start.AppDriver
import com.evdetia.eltedor.utils.EventUtils
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

class BridgeTest : AppDriver() {
    @Test
    fun androidAnswersFromTheDevice() {
        startActivity()
        assertEquals(ok("v", "1.0.0"), post("Android", "getVersion", rid = "v"))
        assertEquals(ok("c", "blank"), post("Android", "getChannel", rid = "c"))
        // Taking what follows `true, ` leaves `'<id>');`. That equals `'');` only when the id is
        // empty.
        val agentId = post("Android", "getAgentId", rid = "a1")!!.substringAfter("true, ")
        assertNotEquals("'');", agentId)
        // A second call must give the same id. The expected text is the empty-data answer for a2
        // with its tail swapped for the first id.
        assertEquals(ok("a2", "").replace("'');", agentId), post("Android", "getAgentId", rid = "a2"))

        assertEquals(ok("s", "true"), post("Android", "setClipboard", mapOf("content" to "copied text"), rid = "s"))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copied text", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Empty params are not a usable setClipboard request and are answered with false.
        assertTrue(post("Android", "setClipboard", "", rid = "e")!!.startsWith("window['_abr_'].dispatchResponse('e', false"))
    }

    @Test
    fun localStorageKeepsThePageValues() {
        startActivity()
        assertEquals(ok("1", "true"), post("LocalStorage", "save", mapOf("key" to "level", "value" to "7"), "1"))
        assertEquals(ok("2", "7"), post("LocalStorage", "load", mapOf("key" to "level"), "2"))
        post("LocalStorage", "delete", mapOf("key" to "level"), "3")
        // After delete, loading the key still answers true, but with empty data.
        assertEquals(ok("4", ""), post("LocalStorage", "load", mapOf("key" to "level"), "4"))
        // A save with no value is answered with false.
        assertTrue(post("LocalStorage", "save", mapOf("key" to "level"), "5")!!.contains("'5', false"))
    }

    @Test
    fun httpClientAnswersWithTheBodyOrAnError() {
        // Port 0 lets the system choose a free port. The handler echoes the method, the
        // Content-Type and the body, so each answer shows what the client sent.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Content-Type")} " +
                exchange.requestBody.readBytes().decodeToString()
            // Only /missing gets a 404, which gives the HTTP error case. /login gets an ordinary
            // echo.
            val status = if (exchange.requestURI.path == "/missing") 404 else 200
            // The length is the string length, which equals the byte count only because every
            // echoed text here is ASCII.
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        try {
            startActivity()
            val base = "http://127.0.0.1:${server.address.port}"
            bridge.postRequest(request("HttpClient", "GET", mapOf("url" to "$base/"), "g"))
            bridge.postRequest(request("HttpClient", "POST", mapOf("url" to "$base/", "body" to "{\"a\":1}"), "p"))
            bridge.postRequest(request("HttpClient", "GET", mapOf("url" to "$base/missing"), "m"))
            // Nothing is expected to listen on loopback port 1, so this request gives the
            // connection error case.
            bridge.postRequest(request("HttpClient", "GET", mapOf("url" to "http://127.0.0.1:1/"), "r"))
            bridge.postRequest(request("HttpClient", "POST", mapOf("url" to "$base/login",
                "headers" to mapOf("Authorization" to "token-1"), "body" to "{\"password\":\"word-1\"}"), "l"))
            // HTTP answers come from background work. await polls until all five rids have an
            // answer.
            assertTrue(await { listOf("g", "p", "m", "r", "l").all { answer(it) != null } })
            // A GET has no Content-Type and no body, so the echo is `GET null ` with a trailing
            // space.
            assertEquals(ok("g", "GET null "), answer("g"))
            // The POST echo starts with application/json, which shows the client set that
            // Content-Type for the body.
            assertTrue(answer("p"), answer("p")!!.startsWith("window['_abr_'].dispatchResponse('p', true, 'POST application/json"))
            assertTrue(answer("m")!!.contains("'m', false"))
            assertTrue(answer("r")!!.contains("'r', false"))
            // a login is logged by the names of its headers and fields alone
            val logged = ShadowLog.getLogsForTag("UrlInspector").map { it.msg }
            assertTrue(logged.any { "/login" in it && "[Authorization]" in it && "[password]" in it })
            // Neither the header's value nor the password's value may appear in any logged line.
            assertFalse(logged.any { "token-1" in it || "word-1" in it })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun reportsReachTheAnalyticsUnderTheirShortNames() {
        startActivity()
        assertEquals(ok("1", "true"), post("Report", "report", mapOf("name" to "level_up", "args" to mapOf("level" to 3))))
        val reported = ShadowLog.getLogsForTag("AnalyticsSdk").map { it.msg }
        assertTrue(reported.any { "name=>[level_up], args=>[{level=3}]" in it })
        // The activity's own workflow start must be logged under the short name wf_start and never
        // as WorkflowStart.
        assertTrue(reported.any { "name=>[wf_start]" in it })
        assertFalse(reported.any { "name=>[WorkflowStart]" in it })
    }

    @Test
    fun nativeEventsReachThePage() {
        startActivity()
        EventUtils.sendJsEvent("Game", "pause", hashMapOf("reason" to "call"))
        // sendJsEvent queues one onEvent script that carries the map as JSON. settle runs it on
        // the main looper.
        settle()
        assertEquals(listOf("window['_abr_'].onEvent('Game', 'pause', '{\"reason\":\"call\"}');"), events("Game"))
    }

    @Test
    fun badRequestsGetErrorAnswers() {
        startActivity()
        assertTrue(post("Android", "noSuchCall", rid = "u")!!.contains("'u', false"))
        // An unknown target or unparseable JSON makes postRequest return false at once.
        // sendRequest reports the same cases as an error status in its returned JSON.
        assertFalse(bridge.postRequest(request("Nowhere", "getVersion")))
        assertTrue(bridge.sendRequest(request("Nowhere", "getVersion")).contains("\"status\":\"error\""))
        assertFalse(bridge.postRequest("{not json"))
        assertTrue(bridge.sendRequest("{not json").contains("\"status\":\"error\""))
        // sendRequest answers synchronously with the data in its JSON, with no script to wait for.
        assertTrue(bridge.sendRequest(request("Android", "getVersion")).contains("\"data\":\"1.0.0\""))
    }
}

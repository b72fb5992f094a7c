/*
 * Exercises the Advertise, Account and Switch bridge targets under the example application. Ads
 * are created through sendRequest and then driven by posted actions, while settle advances app
 * time so that loads and shows finish. Answers are read from dispatchResponse scripts. Ad
 * lifecycle is read from onEvent scripts, whose event names eventNames extracts. Unknown kinds,
 * types, actions and units are checked for error answers, some given at once and some only after a
 * load attempt.
 */
package app.bridge.response.advertise

import android.app.Dialog
import com.evdetia.eltedor.start.AppDriver
import example.ExampleApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The ad, account and switch bases as the example joins them, on the stand-in ad network (units
 * video-1, inter-1, banner-1, mrec-1; two seconds to fill) and sign-in service (channel wechat).
 */
@Config(application = ExampleApplication::class)
class PlatformBasesTest : AppDriver() {
    /**
     * createAdvertise answers synchronously, and the whole JSON must equal a success with data
     * true.
     */
    private fun create(kind: String, type: String, unit: String) = assertEquals(
        "{\"status\":\"success\",\"data\":true}",
        bridge.sendRequest(request("Advertise", "$kind.createAdvertise", mapOf("type" to type, "config" to mapOf("unit" to unit))))
    )

    /**
     * An event script reads `onEvent('target', 'name', ...`, so splitting on `', '` puts the event
     * name at index 1.
     */
    private fun eventNames(target: String) = events(target).map { it.split("', '")[1] }

    @Test
    fun rewardVideoResolvesOnRewardAndRejectsOnTimeout() {
        startActivity()
        create("Video", "reward", "video-1")
        post("Advertise", "Video.watchVideo", mapOf("type" to "reward", "scene" to "shop"), "v1")
        // Six seconds cover the two-second fill and the playback. v1 is then answered twice, first
        // true and then 'false'.
        settle(6)
        assertEquals(listOf(ok("v1"), ok("v1", "false")), answers("v1"))
        assertEquals(listOf("request", "loaded", "show", "finish", "close"), eventNames("AndroidVideo"))
        assertTrue(events("AndroidVideo").all { "\"scene\":\"shop\"" in it })
        // The reward also reaches analytics under the name reward_reward.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").any { "name=>[reward_reward]" in it.msg })

        // With a one-second timeout, one second of app time rejects the watch. The message carries
        // the interval, and this is the only answer to v2.
        post("Advertise", "Video.watchVideo", mapOf("type" to "reward", "timeout" to 1), "v2")
        settle(1)
        assertEquals(listOf("window['_abr_'].dispatchResponse('v2', false, 'watch ad time out! interval=>[1s]');"), answers("v2"))
    }

    @Test
    fun interstitialShowsOnceReloaded() {
        startActivity()
        create("Interstitial", "main", "inter-1")
        post("Advertise", "Interstitial.show", mapOf("type" to "main"), "s0")
        // Before any reload the unit has no ad, so show fails at once. This failure also emits the
        // first error event.
        assertTrue(answer("s0")!!.contains("'s0', false, '{message=ad [inter-1] not loaded"))
        post("Advertise", "Interstitial.reload", mapOf("type" to "main"), "r")
        settle(2)
        assertEquals(ok("r"), answer("r"))
        post("Advertise", "Interstitial.show", mapOf("type" to "main"), "s1")
        settle(2)
        assertEquals(ok("s1"), answer("s1"))
        // The events come in order: the failed show's error, then the reload's request and loaded,
        // then show and close.
        assertEquals(listOf("error", "request", "loaded", "show", "close"), eventNames("AndroidInterstitial"))
    }

    @Test
    fun bannerShowsOnceReloadedAndIsQueried() {
        startActivity()
        create("Banner", "bottom", "banner-1")
        post("Advertise", "Banner.query", "", "q0")
        // Query fails while no banner is showing.
        assertEquals("window['_abr_'].dispatchResponse('q0', false, 'no banner is showing!');", answer("q0"))
        post("Advertise", "Banner.show", mapOf("type" to "bottom"), "s0")
        assertEquals("window['_abr_'].dispatchResponse('s0', false, 'banner [banner-1] not loaded');", answer("s0"))
        post("Advertise", "Banner.reload", mapOf("type" to "bottom"), "r")
        settle(2)
        assertEquals(ok("r"), answer("r"))
        post("Advertise", "Banner.show", mapOf("type" to "bottom"), "s1")
        post("Advertise", "Banner.query", "", "q1")
        // Once reloaded, show and query answer without settling, and query reports the showing
        // unit as JSON.
        assertEquals(listOf(ok("s1"), ok("q1", "{\"showing\":true,\"unit\":\"banner-1\"}")), listOf(answer("s1"), answer("q1")))
    }

    @Test
    fun mrecReloadsShowsAndHides() {
        startActivity()
        // MRec is never created in this test, yet it still takes reload, show and hide.
        post("Advertise", "MRec.reload", "", "r")
        settle(2)
        post("Advertise", "MRec.show", "", "s")
        post("Advertise", "MRec.hide", "", "h")
        assertEquals(listOf(ok("r"), ok("s"), ok("h")), listOf(answer("r"), answer("s"), answer("h")))
    }

    @Test
    fun unknownAdvertisesGetErrors() {
        startActivity()
        post("Advertise", "Popup.show", "", "p")
        assertEquals("window['_abr_'].dispatchResponse('p', false, '{\"message\":\"no target advertise type!\"}');", answer("p"))
        post("Advertise", "Video.watchVideo", mapOf("type" to "never-created"), "v")
        assertTrue(answer("v")!!.startsWith("window['_abr_'].dispatchResponse('v', false, 'watch video error."))
        assertTrue(bridge.sendRequest(request("Advertise", "MRec.createAdvertise", mapOf("type" to "x", "config" to mapOf("unit" to "mrec-1")))).contains("\"status\":\"error\""))
        // A type created with an unknown unit is accepted. The failure shows only when the watch
        // tries to load, after two seconds.
        create("Video", "other", "no-such-unit")
        post("Advertise", "Video.watchVideo", mapOf("type" to "other"), "u")
        settle(2)
        assertTrue(answer("u")!!.contains("no Video ad unit [no-such-unit]"))
        // actions and types that no advertise takes are answered at once
        post("Advertise", "MRec.spin", "", "m")
        assertEquals("window['_abr_'].dispatchResponse('m', false, '{\"message\":\"advertise action [spin] not handled!\"}');", answer("m"))
        post("Advertise", "Interstitial.show", mapOf("type" to "nope"), "i")
        // Interstitial errors come in `{message=...}` form, while Banner answers with plain text,
        // so each kind formats its own errors.
        assertTrue(answer("i")!!.contains("'i', false, '{message=target interstitial NOT Exist! type=>[nope]}"))
        post("Advertise", "Banner.reload", mapOf("type" to "nope"), "b")
        assertEquals("window['_abr_'].dispatchResponse('b', false, 'target banner NOT Exist! type=>[nope]');", answer("b"))
    }

    @Test
    fun bindAnswersWithTheSignInCode() {
        startActivity()
        post("Account", "bind", mapOf("channel" to "wechat"), "b1")
        post("Account", "bind", mapOf("channel" to "wechat"), "b2")
        // Each code is the text between `true, '` and the next quote.
        val codes = listOf("b1", "b2").map { answer(it)!!.substringAfter("true, '").substringBefore("'") }
        // Each bind must yield a fresh 32-hex-digit code, so the two codes differ.
        assertTrue(codes.all { it.matches(Regex("[0-9a-f]{32}")) } && codes[0] != codes[1])
        post("Account", "bind", mapOf("channel" to "qq"), "b3")
        // Only the served channel is accepted. Any other channel is refused by name.
        assertEquals("window['_abr_'].dispatchResponse('b3', false, 'channel [qq] not served');", answer("b3"))
        post("Account", "bind", mapOf("other" to 1), "b4")
        assertTrue(answer("b4")!!.startsWith("window['_abr_'].dispatchResponse('b4', false, 'invalid channel!"))
        // A JSON array in place of an object makes request handling fail.
        post("Account", "bind", "[1]", "b5")
        assertTrue(answer("b5")!!.startsWith("window['_abr_'].dispatchResponse('b5', false, 'handle binding request error!"))
    }

    @Test
    fun switchIsOnOnceThePlayerAgreed() {
        startActivity()
        post("Switch", "isSwitchOn", "", "s1")
        // The first isSwitchOn answers false. Clicking the start-up dialog's positive button turns
        // the switch on.
        click(Dialog.BUTTON_POSITIVE)
        post("Switch", "isSwitchOn", "", "s2")
        assertEquals(listOf(ok("s1", "false"), ok("s2")), listOf(answer("s1"), answer("s2")))
    }
}

/*
 * Stand-in for an ad network (an outside service that a platform integration hands in). It serves
 * the ad units it is given, each of one kind, and plays an ad's events in order on the main thread:
 * "requested", then "loaded" once the fill time has passed, "displayed" on show, then "reward" (a
 * video) and "closed" (a video or an interstitial by itself; a banner or an MREC when hidden). An
 * ad unit it does not serve for that kind, or a show before the ad loaded, plays "error".
 */
package stubs.ads

import android.os.Handler
import android.os.Looper

class StubAdNetwork(private val units: Map<String, Kind>, private val fillSeconds: Long = 1) {
    enum class Kind { Video, Interstitial, Banner, MRec }

    fun interface Listener {
        fun onEvent(event: String, args: HashMap<String, Any?>)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun ad(kind: Kind, unit: String) = Ad(kind, unit)

    inner class Ad(val kind: Kind, val unit: String) {
        var loaded = false
            private set
        var showing = false
            private set

        private fun args(vararg extra: Pair<String, Any?>) = hashMapOf<String, Any?>("unit" to unit, *extra)

        private fun play(listener: Listener, event: String, afterSeconds: Long = 0, vararg extra: Pair<String, Any?>, change: () -> Unit = {}) {
            handler.postDelayed({
                change()
                listener.onEvent(event, args(*extra))
            }, afterSeconds * 1000)
        }

        fun load(listener: Listener) {
            play(listener, "requested")
            if (units[unit] != kind) {
                return play(listener, "error", fillSeconds, "message" to "no $kind ad unit [$unit]")
            }
            play(listener, "loaded", fillSeconds) { loaded = true }
        }

        /**
         * False when the ad has not loaded: then "error" is played.
         */
        fun show(listener: Listener): Boolean {
            if (!loaded) {
                play(listener, "error", 0, "message" to "ad [$unit] not loaded")
                return false
            }
            showing = true
            play(listener, "displayed")
            if (kind == Kind.Video) {
                play(listener, "reward", 1)
            }
            if (kind == Kind.Video || kind == Kind.Interstitial) {
                // a full-screen ad is used up once it is closed
                loaded = false
                play(listener, "closed", 2) { showing = false }
            }
            return true
        }

        fun hide(listener: Listener) {
            play(listener, "closed") { showing = false }
        }
    }
}

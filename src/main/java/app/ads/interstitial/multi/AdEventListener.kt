/*
 * Single callback that receives interstitial ad lifecycle events plus an optional argument map.
 */
package app.ads.interstitial.multi

import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import java.util.HashMap

interface AdEventListener {
    fun onEvent(eventType: InterstitialAdEvent, args: HashMap<String, Any?>?)
}

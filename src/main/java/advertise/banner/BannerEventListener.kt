/*
 * Callback contract through which banner events and optional payloads reach callers.
 */
package advertise.banner

import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

interface BannerEventListener {
    fun onBannerEvent(event: BannerAdEvent, message: Any?)
}

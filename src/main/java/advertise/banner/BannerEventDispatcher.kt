/*
 * Holds at most one banner listener, replaced on each registration, and forwards events to it
 * under a lock on the dispatcher.
 */
package advertise.banner

import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

open class BannerEventDispatcher {
    // 缓存监听回调
    private var cachedListener: BannerEventListener? = null

    final fun registerListener(listener: BannerEventListener): Boolean {
        synchronized(this) {
            this.cachedListener = listener
            return true
        }
    }

    final fun dispatchEvent(event: BannerAdEvent, message: Any? = null) {
        synchronized(this) {
            this.cachedListener?.onBannerEvent(event, message)
            //清除一次性事件回调
            when (event) {
                // Loaded, Error and Close end the registration after the callback; later events
                // are dropped until registerListener is called again.
                BannerAdEvent.Loaded, BannerAdEvent.Error, BannerAdEvent.Close -> {
                    this.cachedListener = null
                }
            }
        }
    }
}

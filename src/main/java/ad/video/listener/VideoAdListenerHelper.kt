/*
 * Reports each video ad event through ReportEventBuilder, using a fixed event table, and then
 * passes the event to a listener. The listener is either one cached listener, held in a single
 * slot guarded by the instance lock, or one passed by the caller. The cached listener is set with
 * cacheListener, fed by sendEvent, and dropped after a Loaded, Error or Closed event.
 */
package ad.video.listener

import android.util.Log
import app.report.ReportEventBuilder
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import com.evdetia.eltedor.config.report.ReportEvents

/** 视频广告事件监听辅助类
 *
 */
open class VideoAdListenerHelper {
    /** 视频广告事件和上报事件映射 */
    companion object
    {
        private const val TAG = "VideoAdListenerHelper"
        /** 视频广告事件到上报事件的映射 */
        private val reportEventsByVideoAdEvent: HashMap<VideoAdEvent, ReportEvents> =
            hashMapOf(
                VideoAdEvent.Requested to ReportEvents.RewardVideoRequest,
                VideoAdEvent.Loaded to ReportEvents.RewardVideoLoaded,
                VideoAdEvent.Displayed to ReportEvents.RewardVideoDisplay,
                VideoAdEvent.Clicked to ReportEvents.RewardVideoClick,
                VideoAdEvent.Reward to ReportEvents.RewardVideoReward,
                VideoAdEvent.Closed to ReportEvents.RewardVideoComplete,
                VideoAdEvent.Error to ReportEvents.RewardVideoError,
            )
    }

    /** 事件上报
     *
     * @param event 广告事件
     * @param map 事件相关的参数
     */
    private fun reportEvent(event: VideoAdEvent, map: HashMap<String, Any?>? = null) {
        // Report failures are only logged, so a tracking problem never stops the listener callback
        // that follows.
        try {
            reportEventsByVideoAdEvent[event]?.also {
                ReportEventBuilder.track(it, map)
            }
        } catch (e: Exception) {
            Log.e(TAG, "reportEvent: ", e)
        }
    }

    private var cachedListener: VideoAdListener? = null  // 用于缓存的广告事件回调

    /** 内部使用：缓存事件的监听器
     *
     * @param listener 广告事件监听器
     */
    @Synchronized
    fun cacheListener(listener: VideoAdListener): Boolean
    {
        // Only one listener is kept, so a second call replaces the first, which then gets no
        // further events.
        cachedListener = listener
        return true
    }

    /** 内部使用：发送事件到已缓存的事件监听器中
     *
     * @param event 广告事件
     * @param map 事件相关的参数
     */
    fun sendEvent(event: VideoAdEvent, map: HashMap<String, Any?>? = HashMap()) {
        // 先上报广告事件
        reportEvent(event, map)

        // Reporting runs outside the lock, but the callback and the reset share the lock with
        // cacheListener, so a new listener cannot be swapped in between the two.
        synchronized(this) {
            // 再处理缓存中的回调
            cachedListener?.onEvent(event, map)
            // 对于终止事件，重置缓存
            if (event == VideoAdEvent.Loaded
                || event == VideoAdEvent.Error
                || event == VideoAdEvent.Closed
            ) {
                // Loaded also clears the slot, so a listener cached for loading receives the
                // Loaded event and nothing after it.
                cachedListener = null
            }
        }
    }

    /** 发送事件给指定的事件监听器
     *
     * @param listener 指定的广告事件监听器
     * @param event 广告事件
     * @param map 事件相关的参数
     */
    fun sendEventToListener(
        listener: VideoAdListener,
        event: VideoAdEvent,
        map: HashMap<String, Any?>? = null
    ) {
        // Because reportEvent catches its own errors, this catch covers exceptions from the
        // listener, which are logged rather than passed to the caller.
        try {
            // 先上报广告事件
            reportEvent(event, map)

            // 再回调指定的监听器
            listener.onEvent(event, map)
        } catch (e: Exception) {
            Log.e(TAG, "sendEventToListener: ", e)
        }
    }
}

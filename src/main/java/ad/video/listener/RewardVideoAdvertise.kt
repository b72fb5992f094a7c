/*
 * Runs the watchVideo bridge action for a rewarded video ad. handleAdvertiseAction routes the
 * action to watchVideoWithTimeout, which may arm a countdown timer and then asks the subclass to
 * show the ad through showRewardVideo. Each VideoAdEvent the subclass reports is sent on to the JS
 * side as an AndroidVideo event, and close, reward and error also answer the pending action. The
 * timer is state shared across the class: loading resets it, display cancels it, and the success
 * and error hooks cancel it if it is still running. setTimeoutEnabled must be called before the
 * action arrives for the timer to be armed at all.
 */
package ad.video.listener

import android.util.Log
import app.args.ResultList
import app.bridge.response.advertise.AdvertiseAction
import app.bridge.response.advertise.AdvertiseListener
import app.bridge.response.advertise.BaseAdvertise
import app.identity.CountdownTimer
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import com.evdetia.eltedor.utils.EventUtils

abstract class RewardVideoAdvertise : BaseAdvertise() {
    /**
     * The interval is in seconds (see startTimeoutTimer), and this one instance serves every
     * watchVideo call made on this object.
     */
    private val watchVideoTimeoutTimer = CountdownTimer() //观看视频超时计时器
    /**
     * Off by default, so no timer is armed unless setTimeoutEnabled(true) was called first.
     */
    private var timeoutEnabled = false

    //处理post事件
    protected override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        try {
            when (advertiseAction.actionName) {
                watchVideo -> watchVideoWithTimeout(advertiseAction)
                else -> advertiseAction.errorResponse("unknown action [${advertiseAction.actionName}] received")
            }
        } catch (ex: Exception) {
            advertiseAction.errorResponse("handle post action [${advertiseAction.actionName}] error. message=>${ex.message}")
        }
        // The action counts as handled even after an unknown name or an exception, because each
        // failure has already been sent back through errorResponse.
        return true
    }

    private fun watchVideoWithTimeout(advertiseAction: AdvertiseAction) {
        try {
            val args = advertiseAction.parameters
            val scene = args?.getString("scene") ?: "unknown"
            // A supplied timeout replaces the interval before start; without one the timer runs
            // with whatever interval it last had.
            if (timeoutEnabled) {
                if (args?.containsKey("timeout") == true) {
                    val timeout = args.getLong("timeout")
                    startTimeoutTimer(timeout)
                }
                watchVideoTimeoutTimer.start(object : CountdownTimer.OnTimeoutListener {
                    override fun onTimeout() {
                        val message = "watch ad time out! interval=>[${watchVideoTimeoutTimer.getInterval()}s]"
                        Log.w(TAG, "watchVideoWithTimeout: $message")
                        advertiseAction.errorResponse(message)
                    }
                })
            }
            // The raw parameters go through unchanged as extras, so the subclass sees the same
            // JSON, including scene and timeout.
            showRewardVideo(scene, advertiseAction.parameters, object : VideoAdListener {
                override fun onEvent(eventType: VideoAdEvent, args: HashMap<String, Any?>?) {
                    try {
                        // Event args are copied over the scene entry, so an args map with its own
                        // scene key wins; for example, scene=home plus {scene=x, amount=1} gives
                        // {scene=x, amount=1}.
                        val rewardArgs = hashMapOf<String, Any?>("scene" to scene).apply {
                            args?.also { putAll(it) }
                        }
                        Log.i(TAG, "onWatchVideo: video ad watch callback! type=>[$eventType], args=>[$rewardArgs]")
                        when (eventType) {
                            VideoAdEvent.Requested -> sendVideoEvent("request", rewardArgs)
                            VideoAdEvent.Loaded -> {
                                // Resets the timer before the JS event is sent; Displayed below
                                // cancels it in the same way.
                                onVideoLoaded()
                                sendVideoEvent("loaded", rewardArgs)
                            }
                            VideoAdEvent.Displayed -> {
                                onVideoDisplayed()
                                sendVideoEvent("show", rewardArgs)
                                EventUtils.sendEvent("VideoAdEvents.Display")
                            }
                            VideoAdEvent.Clicked -> sendVideoEvent("click", rewardArgs)
                            VideoAdEvent.Closed -> {
                                sendVideoEvent("close", rewardArgs)
                                // Closing answers false and Reward answers true, so the boolean
                                // tells the caller whether the reward was earned.
                                advertiseAction.successResponse(false)
//                                展示过激励视频广告，会上报关闭视频广告事件
                                EventUtils.sendEvent("VideoAdvertiseEvents.Close")
                            }
                            VideoAdEvent.Reward -> {
                                sendVideoEvent("finish", rewardArgs)
                                advertiseAction.successResponse(true)
                                EventUtils.sendEvent("VideoAdEvents.Reward")
                            }
                            VideoAdEvent.Error -> {
                                sendVideoEvent("error", rewardArgs)
                                advertiseAction.errorResponse("watch video error. args=>[$rewardArgs]")

                            }
                            else -> {}
                        }
                    } catch (ex: Exception) {
                        // A failure while handling one event becomes an error response instead of
                        // escaping into the subclass's callback.
                        Log.e(TAG, "watchVideoWithTimeout: on video advertise event error! event=>[$eventType], args=>[$args]", ex)
                        advertiseAction.errorResponse("watch video exception! message=>[${ex.message}]")
                    }
                }
            })
        } catch (ex: Exception) {
            Log.e(TAG, "watchVideoWithTimeout: watch video with timeout error", ex)
            advertiseAction.errorResponse(ex.message)
        }
    }

    /**
     * Only changes the interval; the timer itself is started in watchVideoWithTimeout.
     */
    fun startTimeoutTimer(intervalOfSeconds: Long) {
        watchVideoTimeoutTimer.setInterval(intervalOfSeconds)
    }

    override fun onAdvertiseError(listener: AdvertiseListener?, error: Any?): Boolean {
        // Stops a pending timeout once the action gets its answer, so a still-running timer does
        // not later fire onTimeout.
        if (watchVideoTimeoutTimer.isRunning()) {
            watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseError(listener, error)
    }

    override fun onAdvertiseSuccess(listener: AdvertiseListener?, data: Any?): Boolean {
        if (watchVideoTimeoutTimer.isRunning()) {
            watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseSuccess(listener, data)
    }

    abstract fun showRewardVideo(scene: String, extras: JSONObject?, listener: VideoAdListener)

    open fun onVideoLoaded() {
        watchVideoTimeoutTimer.reset()
    }

    open fun onVideoDisplayed() {
        watchVideoTimeoutTimer.cancel()
    }

    fun setTimeoutEnabled(enable: Boolean) {
        timeoutEnabled = enable
    }

    /**
     * Sends under the AndroidVideo source; args defaults to an empty map.
     */
    private fun sendVideoEvent(eventName: String, args: HashMap<String, Any?> = HashMap()): ResultList {
        return EventUtils.sendJsEvent("AndroidVideo", eventName, args)
    }

    companion object {
        const val watchVideo = "watchVideo"
        private const val TAG = "RewardVideoAdvertise"
    }

}

/*
 * Routes "reload" and "show" advertise actions to the subclass's loadAd and showAd. Each lifecycle
 * event reported to the listener is forwarded to JS under the "AndroidInterstitial" channel. The
 * pending action gets a success or error response depending on which event arrives. Reload
 * completes on LOADED or FAILED, and show completes on CLOSE or FAILED. Subclasses supply only the
 * loading and showing; release reuses loadAd with no parameters and a listener that only logs.
 */
package app.ads.interstitial.multi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import com.evdetia.eltedor.utils.EventUtils
import app.args.ResultList
import app.bridge.response.advertise.AdvertiseAction
import app.bridge.response.advertise.BaseAdvertise
import java.util.HashMap

abstract class InterstitialAdvertise : BaseAdvertise() {
    companion object {
        private const val TAG = "InterstitialAdvertise"
    }

    /**
     * Used only by release: events from that load are logged and reach neither JS nor any action.
     */
    private object DefaultAdListener : AdEventListener {
        override fun onEvent(
            event: InterstitialAdEvent,
            args: HashMap<String, Any?>?
        ) {
            Log.d(TAG, "loadAdvertise: event=>[${event}], args=>[${args}]")
        }
    }

    /**
     * Parameters may be null, since release calls this with null; progress must be reported
     * through the listener.
     */
    abstract fun loadAd(parameters: JSONObject?, listener: AdEventListener)

    abstract fun showAd(parameters: JSONObject?, listener: AdEventListener)

    /**
     * LOADING is only forwarded to JS as "request". LOADED answers success(true), FAILED answers
     * an error carrying the event args, and any other event is ignored.
     */
    private fun handleReload(advertiseAction: AdvertiseAction) {
        loadAd(advertiseAction.parameters, object : AdEventListener {
            override fun onEvent(type: InterstitialAdEvent, args: HashMap<String, Any?>?) {
                Log.d(TAG, "onReloadInterstitialAd: event=>[${type}], args=>[${args}]")
                when (type) {
                    InterstitialAdEvent.LOADING -> {
                        // Each branch sends the JS event before responding, so JS sees the event
                        // before the action's result.
                        sendInterstitialEvent("request", args)
                    }

                    InterstitialAdEvent.LOADED -> {
                        sendInterstitialEvent("loaded", args)
                        advertiseAction.successResponse(true)
                    }

                    InterstitialAdEvent.FAILED -> {
                        sendInterstitialEvent("error", args)
                        advertiseAction.errorResponse(args)
                    }

                    else -> {}
                }
            }
        })
    }

    private fun handleShow(advertiseAction: AdvertiseAction) {
        // SHOW and CLICK are only forwarded to JS, so the action stays pending until the ad is
        // dismissed (CLOSE) or fails.
        showAd(advertiseAction.parameters, object : AdEventListener {
            override fun onEvent(type: InterstitialAdEvent, args: HashMap<String, Any?>?) {
                Log.d(TAG, "onShowInterstitialAd: event=>[${type}], args=>[${args}]")
                when (type) {
                    InterstitialAdEvent.LOADING -> {
                        sendInterstitialEvent("request", args)
                    }

                    InterstitialAdEvent.SHOW -> {
                        sendInterstitialEvent("show", args)
                    }

                    InterstitialAdEvent.CLICK -> {
                        sendInterstitialEvent("click", args)
                    }

                    InterstitialAdEvent.CLOSE -> {
                        sendInterstitialEvent("close", args)
                        advertiseAction.successResponse(true)
                    }

                    InterstitialAdEvent.FAILED -> {
                        sendInterstitialEvent("error", args)
                        advertiseAction.errorResponse(args)
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Returning true means the action was accepted, because its response arrives later through the
     * listener. Any other name returns false and the action is not answered here.
     */
    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        when (advertiseAction.actionName) {
            "reload" -> {
                handleReload(advertiseAction)
            }

            "show" -> {
                handleShow(advertiseAction)
            }

            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Calls loadAd with null parameters and the logging-only listener, so no action or JS event is
     * tied to this load.
     */
    override fun release() {
        loadAd(null, DefaultAdListener)
    }

    private fun sendInterstitialEvent(eventName: String, args: HashMap<String, Any?>?): ResultList {
        // A null args map becomes an empty map, so JS always receives an object. Callers here
        // ignore the returned ResultList.
        return EventUtils.sendJsEvent("AndroidInterstitial", eventName, args ?: HashMap())
    }
}

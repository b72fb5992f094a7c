package app.ads.interstitial.multi

import android.util.Log
import app.bridge.response.advertise.Advertise
import app.bridge.response.advertise.AdvertiseFactory
import app.bridge.response.advertise.params.AdParams
import app.config.AdConfig
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent

/**
 * Multiple Interstitial Advertise
 */
abstract class MultiInterstitialAd : InterstitialAdvertise(), AdvertiseFactory {
    companion object {
        private const val TAG = "MultiInterstitialAd"
    }

    interface AdAction {
        val listener: AdEventListener

        fun perform(interstitialAd: InterstitialAdvertise, options: JSONObject?)

        fun fail(message: String?) = listener.onEvent(InterstitialAdEvent.FAILED, hashMapOf<String, Any?>("message" to message))
    }

    /**
     * Exceptions from the child ad are logged and reach the listener as FAILED.
     */
    class ShowAction(override val listener: AdEventListener) : AdAction {
        override fun perform(interstitialAd: InterstitialAdvertise, options: JSONObject?) {
            try {
                interstitialAd.showAd(options, listener)
            } catch (e: Exception) {
                Log.e(TAG, "showInterstitialAd: exception=>[${e.message}]", e)
                fail(e.message)
            }
        }
    }

    class LoadAction(override val listener: AdEventListener) : AdAction {
        override fun perform(interstitialAd: InterstitialAdvertise, options: JSONObject?) {
            try {
                interstitialAd.loadAd(options, listener)
            } catch (e: Exception) {
                Log.e(TAG, "reloadInterstitialAd: message=>[${e.message}]", e)
                fail(e.message)
            }
        }

    }

    private val typedInterstitialAds = mutableMapOf<String, InterstitialAdvertise>()

    /**
     * Initialize interstitial ads
     *
     * @param config the ads config data
     */
    private fun initializeAds(config: AdConfig) {
        // Each ad is initialized on its own, so one that throws does not stop the rest. Its result
        // is ignored, and a failed ad stays registered.
        typedInterstitialAds.entries.forEach {
            try {
                it.value.initialize(getContext(), config)
            } catch (e: Exception) {
                Log.e(TAG, "onInitialize: initialize interstitial ad error! type=>[${it.key}]", e)
            }
        }
    }

    /**
     * Invoke interstitial ad action by its type
     *
     * @param parameters the ad request parameters
     * @param action the action to perform on the ad of that type
     */
    private fun invokeByType(parameters: JSONObject?, action: AdAction) {
        try {
            val adParams = AdParams(parameters)
            val adType = adParams.type()
            val interstitialAd = typedInterstitialAds[adType]
            // An unknown type is logged and reaches the listener as FAILED.
            if (interstitialAd == null) {
                Log.e(TAG, "target interstitial NOT Exist! type=>[$adType]")
                action.fail("target interstitial NOT Exist! type=>[$adType]")
                return
            }
            // Only the "options" object of the request is passed on, not the whole parameter set.
            action.perform(interstitialAd, adParams.getJsonObject("options"))
        } catch (e: Exception) {
            Log.e(TAG, "invokeBannerByType: params=>[$parameters]", e)
            action.fail(e.message)
        }
    }

    /**
     * Create interstitial ad with it type and configuration
     *
     * @param type the ad type
     * @param configs the ad configuration data
     *
     * @return new interstitial ad instance, otherwise return null
     */
    abstract fun createInterstitialAd(type: String, configs: JSONObject): InterstitialAdvertise?

    override fun create(type: String, configs: JSONObject): Advertise? {
        try {
            val interstitialAd = createInterstitialAd(type, configs)
            // The ad is returned only once it is registered; if initialization fails on a late
            // add, null is returned and the map is left unchanged.
            if (interstitialAd != null && appendTypedInterstitialAd(type, interstitialAd)) {
                return interstitialAd
            }
        } catch (e: Exception) {
            Log.e(TAG, "createNewAdvertise: type=>[$type], config=>[$configs]", e)
        }
        return null
    }

    override fun release() {
        // Every registered ad is released even if an earlier one throws. The map is not cleared,
        // so the ads stay reachable by type.
        typedInterstitialAds.entries.forEach {
            try {
                it.value.release()
            } catch (e: Exception) {
                Log.e(TAG, "loadAdvertise: type=>[${it.key}]", e)
            }
        }
    }

    override fun checkConfig(config: AdConfig): Boolean {
        // Child ads are initialized only when the base check accepts the config. If it is
        // rejected, none are touched.
        return if (super.checkConfig(config)) {
            initializeAds(config)
            true
        } else
            false
    }

    override fun loadAd(parameters: JSONObject?, listener: AdEventListener) =
        invokeByType(parameters, LoadAction(listener))

    override fun showAd(parameters: JSONObject?, listener: AdEventListener) =
        invokeByType(parameters, ShowAction(listener))

    /**
     * Append new interstitial advertise type
     *
     * @param typeName the interstitial advertise type name
     * @param interstitialAd the interstitial advertise object
     *
     * @return append success return true, otherwise return false
     */
    fun appendTypedInterstitialAd(typeName: String, interstitialAd: InterstitialAdvertise): Boolean {
        try {
            // Ads added before initialization are not initialized here; checkConfig initializes
            // them later. Ads added after it are initialized at once, so every registered ad ends
            // up initialized.
            if (isInitialized() && !interstitialAd.initialize(getContext(), getConfig())) {
                Log.w(TAG, "appendTypedInterstitialAd: initialize new interstitial type [$typeName] advertise fail")
                return false
            }
            // A second ad with the same type name replaces the first without releasing it.
            typedInterstitialAds[typeName] = interstitialAd
            return true
        } catch (e: Exception) {
            Log.e(TAG, "appendTypedInterstitialAd: typeName=>[$typeName]", e)
        }
        return false
    }
}

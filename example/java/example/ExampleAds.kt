/*
 * Connects the stub ad network's four ad kinds to the page's advertise client. Each manager builds
 * an ad on the unit named in the page's config. Each adapter turns the network's string event
 * names into the bridge's event values and ignores any name it has no entry for. Video ads load
 * and then show in one call. Interstitial and MREC adapters send events to the listener passed
 * with each call. The banner sends its events through one dispatcher, which reload listeners
 * register on.
 */
package example

import ad.video.listener.RewardVideoAdvertise
import ad.video.listener.VideoAdListener
import ad.video.listener.VideoAdListenerHelper
import ad.video.listener.VideoAdManager
import advertise.banner.BannerAd
import advertise.banner.BannerEventDispatcher
import advertise.banner.BannerEventListener
import advertise.banner.MultiTypeBannerAd
import app.ads.interstitial.multi.AdEventListener
import app.ads.interstitial.multi.InterstitialAdvertise
import app.ads.interstitial.multi.MultiInterstitialAd
import app.bridge.handler.BridgeResult
import app.bridge.response.advertise.CreateAdvertiseClient
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent
import com.evdetia.eltedor.bridge.context.advertise.interstitial.InterstitialAdEvent
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import eltedor.advertise.mrec.listener.MRecAdListener
import eltedor.advertise.mrec.listener.MRecAdvertise
import stubs.ads.StubAdNetwork
import stubs.ads.StubAdNetwork.Kind

/**
 * The "Advertise" context: the four ad kinds on the ad network. Videos, interstitials and banners
 * are made by the page's createAdvertise ({"type": ..., "config": {"unit": ...}}); the MREC is one.
 */
class ExampleAdvertiseClient(network: StubAdNetwork) : CreateAdvertiseClient() {
    init {
        registerAdvertise(AdvertiseType.Video, ExampleVideoAds(network))
        registerAdvertise(AdvertiseType.Interstitial, ExampleInterstitialAds(network))
        registerAdvertise(AdvertiseType.Banner, ExampleBannerAds(network))
        // The MREC is one ad, built here on the fixed unit "mrec-1". The other kinds are built by
        // their managers' create methods from each config's unit.
        registerAdvertise(AdvertiseType.MRec, NetworkMRec(network.ad(Kind.MRec, "mrec-1")))
    }

    override fun initChannel(): Boolean {
        // The advertises are initialized only when the base setup succeeds; otherwise false is
        // returned and none of them is initialized.
        if (!super.initChannel()) {
            return false
        }
        initializeAdvertises()
        return true
    }
}

/**
 * A config without "unit" gives an empty unit, which is passed to network.ad unchanged.
 */
private fun unitOf(configs: JSONObject) = configs.getString("unit") ?: ""

class ExampleVideoAds(private val network: StubAdNetwork) : VideoAdManager() {
    init {
        setTimeoutEnabled(true)
    }

    /**
     * The type is not used: every video type becomes a network video on the config's unit.
     */
    override fun createTypedVideo(type: String, configs: JSONObject): RewardVideoAdvertise =
        NetworkVideo(network.ad(Kind.Video, unitOf(configs)))
}

class NetworkVideo(private val ad: StubAdNetwork.Ad) : RewardVideoAdvertise() {
    private val helper = VideoAdListenerHelper()
    private val events = mapOf(
        "requested" to VideoAdEvent.Requested, "loaded" to VideoAdEvent.Loaded, "displayed" to VideoAdEvent.Displayed,
        "reward" to VideoAdEvent.Reward, "closed" to VideoAdEvent.Closed, "error" to VideoAdEvent.Error,
    )

    override fun showRewardVideo(scene: String, extras: JSONObject?, listener: VideoAdListener) {
        // One relay, bound to this call's listener, serves both the load and the show, so a run
        // reports requested, loaded, displayed, reward and closed to the same listener.
        val relay = StubAdNetwork.Listener { event, args ->
            events[event]?.let { helper.sendEventToListener(listener, it, args) }
        }
        ad.load { event, args ->
            relay.onEvent(event, args)
            if (event == "loaded") {
                ad.show(relay)
            }
        }
    }

    // each show loads its own video: nothing is held in between
    override fun release() = Unit
}

class ExampleInterstitialAds(private val network: StubAdNetwork) : MultiInterstitialAd() {
    override fun createInterstitialAd(type: String, configs: JSONObject): InterstitialAdvertise =
        NetworkInterstitial(network.ad(Kind.Interstitial, unitOf(configs)))
}

class NetworkInterstitial(private val ad: StubAdNetwork.Ad) : InterstitialAdvertise() {
    private val events = mapOf(
        "requested" to InterstitialAdEvent.LOADING, "loaded" to InterstitialAdEvent.LOADED,
        "displayed" to InterstitialAdEvent.SHOW, "closed" to InterstitialAdEvent.CLOSE, "error" to InterstitialAdEvent.FAILED,
    )

    /**
     * Each call gets a fresh relay, so events are sent only to the listener of the call that
     * started them.
     */
    private fun relay(listener: AdEventListener) = StubAdNetwork.Listener { event, args ->
        events[event]?.let { listener.onEvent(it, args) }
    }

    override fun loadAd(parameters: JSONObject?, listener: AdEventListener) = ad.load(relay(listener))

    override fun showAd(parameters: JSONObject?, listener: AdEventListener) {
        ad.show(relay(listener))
    }
}

class ExampleBannerAds(private val network: StubAdNetwork) : MultiTypeBannerAd() {
    override fun createBanner(type: String, configs: JSONObject): BannerAd =
        NetworkBanner(network.ad(Kind.Banner, unitOf(configs)))
}

class NetworkBanner(private val ad: StubAdNetwork.Ad) : BannerAd() {
    private val dispatcher = BannerEventDispatcher()
    /**
     * Only loaded, closed and error reach the dispatcher; an error carries just args["message"].
     * Other names, such as "requested" and "displayed", are dropped.
     */
    private val events = StubAdNetwork.Listener { event, args ->
        when (event) {
            "loaded" -> dispatcher.dispatchEvent(BannerAdEvent.Loaded)
            "closed" -> dispatcher.dispatchEvent(BannerAdEvent.Close)
            "error" -> dispatcher.dispatchEvent(BannerAdEvent.Error, args["message"])
        }
    }

    override fun loadAdvertise() = ad.load(events)

    override fun reloadBanner(params: JSONObject?, listener: BannerEventListener) {
        // The listener is registered before the load starts, so this load's Loaded or Error
        // reaches it.
        dispatcher.registerListener(listener)
        ad.load(events)
    }

    override fun showBanner(params: JSONObject?): BridgeResult =
        if (ad.show(events)) BridgeResult.success(true) else BridgeResult.fail("banner [${ad.unit}] not loaded")

    override fun queryShowingBanner(params: JSONObject?): BridgeResult =
        BridgeResult.success(hashMapOf("unit" to ad.unit, "showing" to ad.showing))
}

class NetworkMRec(private val ad: StubAdNetwork.Ad) : MRecAdvertise() {
    private val events = mapOf(
        "loaded" to MRecAdEvent.Loaded, "displayed" to MRecAdEvent.Display, "closed" to MRecAdEvent.Close, "error" to MRecAdEvent.Error,
    )

    private fun relay(listener: MRecAdListener) = StubAdNetwork.Listener { event, args ->
        events[event]?.let { listener.onEvent(it, if (it == MRecAdEvent.Error) args["message"] else args) }
    }

    override fun reloadAd(parameters: JSONObject?, listener: MRecAdListener) = ad.load(relay(listener))

    override fun showAd(parameters: JSONObject?, listener: MRecAdListener) {
        ad.show(relay(listener))
    }

    override fun hideAd(parameters: JSONObject?, listener: MRecAdListener) = ad.hide(relay(listener))
}

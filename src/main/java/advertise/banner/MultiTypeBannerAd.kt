/*
 * Groups banners of several types under one banner, keyed by type name. Banners made through
 * create are registered via appendTypedBanner. The initialize, loadAdvertise, show, reload and
 * query calls fan out to them. Show and reload pick one banner by the type read from params
 * through invokeBannerByType. The last successful show is remembered so that queries reach that
 * banner.
 */
package advertise.banner

import android.util.Log
import app.bridge.handler.BridgeResult
import app.bridge.response.advertise.Advertise
import app.bridge.response.advertise.AdvertiseFactory
import app.config.AdConfig
import app.bridge.response.advertise.params.AdParams
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

/**
 *  banner 广告基类
 *  show / reload 按子类型分发执行
 */
abstract class MultiTypeBannerAd : BannerAd(), AdvertiseFactory {

    /**
     * Set only by a successful show; a failed show keeps the previous banner.
     */
    private var currentShowingBanner: BannerAd? = null
    /**
     * One banner per type name; registering a type again replaces the earlier banner.
     */
    private val typedBanners = mutableMapOf<String, BannerAd>()

    companion object {
        private const val TAG = "MultiTypeBannerAd"
    }

    /**
     * Returning null means the type has no banner, so create returns null as well.
     */
    abstract fun createBanner(type: String, configs: JSONObject): BannerAd?

    override fun create(type: String, configs: JSONObject): Advertise? {
        try {
            // The banner is returned only if it was registered; a failed initialization or an
            // exception gives null.
            return createBanner(type, configs)?.takeIf {
                this.appendTypedBanner(type, it)
            }
        } catch (e: Exception) {
            Log.e(TAG, "createNewAdvertise: type=>[$type], configs=>[$configs]", e)
        }
        return null
    }


    /**
     * Each banner loads on its own; an exception from one is logged and the rest still load.
     */
    override fun loadAdvertise() {
        typedBanners.forEach {
            try {
                it.value.loadAdvertise()
            } catch (e: Exception) {
                Log.e(TAG, "loadAdvertise: type=>[${it.key}]", e)
            }
        }
    }

    override fun initialize(config: AdConfig): Boolean {
        // Typed banners are initialized only when the base initialization succeeds; their own
        // failures are logged and do not change the true result.
        return if (super.initialize(config)) {
            this.initializeAllBanners(config)
            true
        } else false
    }

    private fun initializeAllBanners(config: AdConfig) {
        typedBanners.forEach {
            try {
                it.value.initialize(this.getContext(), config)
            } catch (e: Exception) {
                Log.e(TAG, "initializeAllBanners: init typed banner error! type=>[${it.key}]", e)
            }
        }
    }

    /**
     * Delegates to the banner from the last successful show, or fails when no show has succeeded
     * yet.
     */
    override fun queryShowingBanner(params: JSONObject?): BridgeResult {
        return this.currentShowingBanner?.queryShowingBanner(params)
            ?: BridgeResult.fail("no banner is showing!")
    }

    /**
     * An unknown type or a reload error reaches the listener as an Error event.
     */
    override fun reloadBanner(params: JSONObject?, listener: BannerEventListener) {
        val result = invokeBannerByType(params, object : TypedBannerCallback {
            override fun handle(bannerType: String, banner: BannerAd): BridgeResult {
                try {
                    Log.i(TAG, "onReloadBanner: reload [${bannerType}] banner : begin")
                    // On success the listener is handed to the typed banner and no event is sent
                    // from here.
                    banner.reloadBanner(params, listener)
                    Log.i(TAG, "onReloadBanner: reload [${bannerType}] banner : end")
                    return BridgeResult.success(true)
                } catch (e: Exception) {
                    Log.e(TAG, "onReloadBanner: reload [${bannerType}] banner : error")
                    return BridgeResult.error(e.message ?: "reload [${bannerType}] banner error")
                }
            }
        })
        if (!result.isSuccess()) {
            listener.onBannerEvent(BannerAdEvent.Error, result.data)
        }
    }

    override fun showBanner(params: JSONObject?): BridgeResult {
        return invokeBannerByType(params, object : TypedBannerCallback {
            override fun handle(bannerType: String, banner: BannerAd): BridgeResult {
                Log.i(TAG, "onShowBanner: show [${bannerType}] banner : begin")
                val ret = banner.showBanner(params)
                Log.i(TAG, "onShowBanner: show [${bannerType}] banner : end, ret=>[${ret.isSuccess()}]")
                if (ret.isSuccess()) {
                    this@MultiTypeBannerAd.currentShowingBanner = banner
                }
                return ret
            }
        })
    }

    private fun invokeBannerByType(params: JSONObject?, bannerCallback: TypedBannerCallback): BridgeResult {
        try {
            // For example, params whose type is not a registered key give a fail result naming
            // that type; exceptions from parsing params or from the callback become an error
            // result.
            val typeName = AdParams(params).type()
            return typedBanners.get(typeName)?.let {
                bannerCallback.handle(typeName, it)
            } ?: BridgeResult.fail("target banner NOT Exist! type=>[${typeName}]")
        } catch (e: Exception) {
            Log.e(TAG, "invokeBannerByType: params=>[$params]", e)
            return BridgeResult.error(e.message ?: "invoke banner error")
        }
    }

    interface TypedBannerCallback {
        fun handle(bannerType: String, banner: BannerAd): BridgeResult
    }

    fun appendTypedBanner(typeName: String, newBanner: BannerAd): Boolean {
        try {
            // Before initialization the banner is stored uninitialized and is set up later by
            // initializeAllBanners with the parent's context and config.
            if (this.isInitialized()) {
                // 当前初始化完毕, 需要初始化新的banner
                if (!newBanner.initialize(getContext(), getConfig())) {
                    Log.w(TAG, "appendTypedBanner: initialize new banner type [${typeName}] advertise fail")
                    return false
                }
            }
            typedBanners.put(typeName, newBanner)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "appendTypedBanner: typeName=>[$typeName]", e)
            return false
        }
    }

}

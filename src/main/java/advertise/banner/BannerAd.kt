/*
 * A base class for banner ads that routes advertise actions by name. "show" and "query" are
 * answered at once from their BridgeResult. "reload" is answered later: with true when the
 * subclass reports Loaded, or with the message when it reports Error. Close sends no answer. An
 * unknown action name gets an error answer. Setup runs the base initialize first, and then the
 * banner's own initialize(config).
 */
package advertise.banner

import app.bridge.handler.BridgeResult
import app.bridge.handler.ContextClient
import app.bridge.response.advertise.AdvertiseAction
import app.bridge.response.advertise.BaseAdvertise
import app.config.AdConfig
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.banner.BannerAdEvent

/**
 * Base of banner ads: "show" and "query" are answered with their results, "reload" once the
 * banner has loaded or failed.
 */
abstract class BannerAd : BaseAdvertise() {

    /**
     * The banner's own setup, after the base initialization succeeded.
     */
    open fun initialize(config: AdConfig): Boolean = true

    override fun initialize(context: ContextClient, config: AdConfig): Boolean =
        super.initialize(context, config) && initialize(config)

    abstract fun loadAdvertise()

    abstract fun showBanner(params: JSONObject?): BridgeResult

    abstract fun reloadBanner(params: JSONObject?, listener: BannerEventListener)

    abstract fun queryShowingBanner(params: JSONObject?): BridgeResult

    private fun answer(advertiseAction: AdvertiseAction, result: BridgeResult) {
        // A success answer passes the result's data; any other status passes the same data as the
        // error.
        if (result.isSuccess()) {
            advertiseAction.successResponse(result.data)
        } else {
            advertiseAction.errorResponse(result.data)
        }
    }

    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        when (advertiseAction.actionName) {
            "show" -> answer(advertiseAction, showBanner(advertiseAction.parameters))
            "query" -> answer(advertiseAction, queryShowingBanner(advertiseAction.parameters))
            "reload" -> reloadBanner(advertiseAction.parameters, object : BannerEventListener {
                override fun onBannerEvent(event: BannerAdEvent, message: Any?) {
                    when (event) {
                        BannerAdEvent.Loaded -> advertiseAction.successResponse(true)
                        BannerAdEvent.Error -> advertiseAction.errorResponse(message)
                        BannerAdEvent.Close -> {}
                    }
                }
            })
            else -> advertiseAction.errorResponse("unknown action [${advertiseAction.actionName}] received")
        }
        // True is returned for every action, including unknown ones, which have already been
        // answered with an error.
        return true
    }

    override fun release() {
        // Releasing starts a new load of the banner through loadAdvertise.
        loadAdvertise()
    }
}

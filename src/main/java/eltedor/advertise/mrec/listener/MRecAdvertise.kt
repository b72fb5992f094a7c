/*
 * Maps the bridge actions "reload", "show" and "hide" onto three abstract methods that a concrete
 * MREC ad must implement. Each call gets a SuccessMRecListener tied to the action, so the ad's
 * later events become the action's reply. Other action names go to BaseAdvertise. Release reuses
 * reloadAd with no parameters and a listener that only logs.
 */
package eltedor.advertise.mrec.listener

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent
import app.bridge.response.advertise.AdvertiseAction
import app.bridge.response.advertise.BaseAdvertise

/**
 * 抽象相关MREC广告业务
 */
abstract class MRecAdvertise : BaseAdvertise() {


    /**
     * 释放相关广告
     */
    override fun release() {
        reloadAd(null, LoggingMRecListener)
    }

    /**
     * 分发广告行为时，提供统一的MREC广告行为，而无需要单独为MREC广告提供解析动作
     */
    override fun handleAdvertiseAction(advertiseAction: AdvertiseAction): Boolean {
        try {
            // Each name is paired with the event that counts as success: reload waits for Loaded,
            // show for Display and hide for Close.
            when (advertiseAction.actionName) {
                "reload" -> reloadAd(advertiseAction.parameters, SuccessMRecListener(MRecAdEvent.Loaded, advertiseAction))
                "show" -> showAd(advertiseAction.parameters, SuccessMRecListener(MRecAdEvent.Display, advertiseAction))
                "hide" -> hideAd(advertiseAction.parameters, SuccessMRecListener(MRecAdEvent.Close, advertiseAction))
                else -> return super.handleAdvertiseAction(advertiseAction)
            }
            return true
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by the abstract calls reach here, and the
            // action is still reported as handled.
            Log.e(TAG, "onHandlePostAction: action=>[${advertiseAction}]", e)
        }
        return true
    }

    /**
     * 加载新的广告
     */
    abstract fun reloadAd(parameters: JSONObject?, listener: MRecAdListener)

    /**
     * 显示广告
     */
    abstract fun showAd(parameters: JSONObject?, listener: MRecAdListener)

    /**
     * 隐藏广告
     */
    abstract fun hideAd(parameters: JSONObject?, listener: MRecAdListener)

    /**
     * 静态常量
     */
    companion object {
        private const val TAG = "MRecAdvertise"
    }

    private object LoggingMRecListener : MRecAdListener {
        override fun onEvent(event: MRecAdEvent, args: Any?) {
            Log.d(TAG, "loadAdvertise: event=>[${event}], args=>[${args}]")
        }
    }
}

package eltedor.advertise.mrec.listener

import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent

/**
 * MREC广告监听器，返回广告事件
 */
fun interface MRecAdListener {
    /**
     * 广告事件
     * event:  事件类型
     * args: 相关事件参数
     */
    fun onEvent(event: MRecAdEvent, args: Any?)
}

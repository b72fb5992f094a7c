/*
 * Turns the events from one MREC ad call into a reply to the bridge action that asked for it. The
 * expected event answers true, Error answers with its args, and all other events are ignored.
 */
package eltedor.advertise.mrec.listener

import android.util.Log
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent
import app.bridge.response.advertise.AdvertiseAction

/**
 * 响应MREC广告事件行为
 */
class SuccessMRecListener(private val successEvent: MRecAdEvent, private val advertiseAction: AdvertiseAction) :
    MRecAdListener {
    override fun onEvent(event: MRecAdEvent, args: Any?) {
        try {
            when (event) {
                successEvent -> advertiseAction.successResponse(true)
                MRecAdEvent.Error -> advertiseAction.errorResponse(args)
                else -> {}
            }
        } catch (e: Exception) {
            // A failure inside the response call is logged without its stack trace and then
            // dropped.
            Log.e(TAG, "onEvent: successEvent=>[${successEvent}], event=>[${event}], args=>[${args}]")
        }
    }

    companion object {
        private const val TAG = "SimpleMRecListener"
    }
}

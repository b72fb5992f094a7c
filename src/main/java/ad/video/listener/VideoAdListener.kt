/*
 * Callback contract that receives each video ad event with an optional parameter map.
 */
package ad.video.listener

import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent

interface VideoAdListener {
    fun onEvent(event: VideoAdEvent, args: HashMap<String, Any?>?)
}

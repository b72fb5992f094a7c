/*
 * Acts as one reward video advertise that keeps several typed reward video ads in a map keyed by
 * type name and dispatches to them. Subclasses build typed ads in createTypedVideo, and create
 * stores them through appendTypedVideoAdvertise. checkConfig initializes the ads that were stored
 * earlier, showRewardVideo picks an ad by the type read from the parameters, and release releases
 * each stored ad.
 */
package ad.video.listener

import android.util.Log
import app.bridge.response.advertise.Advertise
import app.bridge.response.advertise.AdvertiseFactory
import app.config.AdConfig
import app.bridge.response.advertise.params.AdParams
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent

open class VideoAdManager : RewardVideoAdvertise(), AdvertiseFactory {
    /**
     * Keyed by type name, so a later add under the same name replaces the earlier entry.
     */
    private val typedVideos: MutableMap<String, RewardVideoAdvertise> = mutableMapOf()

    private fun initializeAllTypedVideos(config: AdConfig) {
        typedVideos.forEach { (typeName, video)->
            try {
                // Each ad is initialized on its own, so an ad that fails or throws is logged and
                // skipped without stopping the rest.
                if (!video.initialize(getContext(), config)) {
                    Log.w("BaseAdvertise", "initializeAllTypedVideos: initialize video ad fail!, typeName=>[$typeName]")
                }
            } catch (e: Exception) {
                Log.e("BaseAdvertise", "initializeAllTypedVideos: initialize video ad error! typeName=>[$typeName]", e)
            }
        }
    }

    override fun checkConfig(config: AdConfig): Boolean {
        // 调用父类进行基础检查
        if (super.checkConfig(config)) {
            // 初始化已存在的各类型视频广告
            initializeAllTypedVideos(config)
            // Returns true after a passing base check even when some typed ads failed to
            // initialize.
            return true
        }

        return false
    }

    override fun showRewardVideo(
        scene: String,
        parameters: JSONObject?,
        listener: VideoAdListener
    ) {
        val type = AdParams(parameters).type()
        typedVideos[type]?.let { video ->
            video.showRewardVideo(scene, parameters, listener)
            return
        }

        Log.e("BaseAdvertise", "watchVideo: no target video advertise!" +
                " type=>[$type], scene=>[$scene], params=>[$parameters]")
        // With no matching ad, the listener is told directly through an Error event carrying a
        // message, the type and the raw parameters.
        listener.onEvent(VideoAdEvent.Error,
            hashMapOf(
                "message" to "target type video advertise NOT Exist!",
                "type" to type,
                "params" to parameters,
            ))
    }

    fun appendTypedVideoAdvertise(typeName: String, newVideoAd: RewardVideoAdvertise): Boolean
    {
        try {
            // 如果当前已经是初始化状态，则初始化视频广告失败时不进行添加
            if (isInitialized() && !newVideoAd.initialize(getContext(), getConfig())) {
                Log.w("BaseAdvertise", "appendTypedVideoAdvertise: initialize video ad fail!")
                return false
            }
            typedVideos[typeName] = newVideoAd
            return true
        } catch (e: Exception) {
            Log.e("BaseAdvertise", "appendTypedVideoAdvertise:, initialized=>[${isInitialized()}] typeName=>[$typeName]", e)
        }
        return false
    }

    /**
     * 按广告类型创建广告
     *
     * @param type 类型名称
     * @param configs 配置列表
     */
    open fun createTypedVideo(type: String, configs: JSONObject): RewardVideoAdvertise? {
        // The default creates nothing, so create returns null unless a subclass overrides this.
        return null
    }

    /**
     * 创建新的视频广告实例并放入集合中
     *
     * @param type 类型名称
     * @param configs 配置列表
     */
    final override fun create(type: String, configs: JSONObject): Advertise? {
        // 创建并放入到集合中，用于后续的操作
        try {
            val createdTypedVideo = createTypedVideo(type, configs)
            Log.d("BaseAdvertise", "createNewAdvertise: create new video advertise ret=>[$createdTypedVideo]")
            if (createdTypedVideo != null) {
                // The created instance is returned whether or not appendTypedVideoAdvertise stored
                // it.
                appendTypedVideoAdvertise(type, createdTypedVideo)
                return createdTypedVideo
            }
        } catch (e: Exception) {
            Log.e("BaseAdvertise", "createNewAdvertise: type=>[$type], configs=>[$configs]", e)
        }

        return null
    }

    override fun release() {
        // Entries stay in the map after release, and an ad that throws does not stop the others
        // from being released.
        typedVideos.forEach { (type, video)->
            try {
                // 使用集合中的实例进行处理
                video.release()
            } catch (e: Exception) {
                Log.e("BaseAdvertise", "loadAdvertise: type=>[$type]", e)
            }
        }
    }

}

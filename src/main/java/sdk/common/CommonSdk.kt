/*
 * Base SDK that initializes once per scene name and caches each outcome. initialize first checks
 * the per-scene cache. On a miss it parses the scene and does that scene's built-in setup:
 * EventBus registration for ApplicationRun, or capturing an activity for ActivityRun. It then asks
 * the overridable createResult hook for an outcome. storeResult records outcomes and broadcasts an
 * SdkInitialized event when a scene first becomes finished, and handle answers IsSdkInitialized
 * queries from the same cache.
 */
package sdk.common

import android.app.Activity
import android.util.Log
import app.args.Arguments
import app.args.ArgsHandler
import app.args.EventBus
import app.sdk.setup.config.ActivityCreator
import app.sdk.setup.config.ConfigAccess
import com.evdetia.eltedor.sdk.InitializeScene

open class CommonSdk(private val sdkName: String) :
        SdkLifecycle,
        ArgsHandler {

    companion object{
        const val LOG_TAG = "CommonSdk"
    }

    override val name: String
        get() = sdkName


    override fun initialize(scene: String,
                            configs: ConfigAccess?): Boolean {
        // A cached result short-circuits setup entirely, so setup runs at most once per scene
        // unless nothing was stored.
        val sceneResult: SdkResult? = getInitResult(scene)
        return if(sceneResult != null){
            sceneResult.isSuccess
        }
        else{
            val result = initializeSdk(scene, configs)
            if (result != null) {
                storeResult(scene, result)
                result.isSuccess
            }
            else {
                // A null outcome is not cached and counts as success, so the next initialize call
                // for this scene repeats the setup.
                true
            }
        }
    }

    final override fun isSceneReady(initializeScene: String): Boolean {
        return isSceneSupported(initializeScene)
    }

    override fun handle(args: Arguments) {
        if("CommonSdkEvents.IsSdkInitialized" == args.name){
            replyInitResult(args)
        }
    }

    fun runOnUi(runnable: Runnable) {
        try {
            // Until an ActivityRun initialization sets mainActivity, the safe call skips the
            // runnable and nothing runs.
            mainActivity?.runOnUiThread(runnable)
        }catch (ex: Exception){
            Log.e(LOG_TAG, "runOnUiThread: error in sdk", ex)
        }
    }

    fun storeResult(scene: String, result: SdkResult){
        val old = initResults[scene]
        initResults[scene] = result

        // The event fires only on a transition to finished. Storing an unfinished result and then
        // a finished one dispatches once, and a second finished result for the same scene
        // dispatches nothing.
        if(old == null || !old.isFinished) {
            if (result.isFinished) {
                val reply = Arguments("CommonSdkEvents.SdkInitialized",
                        hashMapOf(
                                "sdkName" to sdkName,
                                "scene" to scene
                        ))
                dispatchEvent(reply)
            }
        }
    }

    fun dispatchEvent(event: Arguments){
        EventBus.dispatch(event)
    }

    private var mainActivity: Activity? = null
    private val initResults: HashMap<String, SdkResult> = HashMap()

    private fun initializeSdk(scene: String, configs: ConfigAccess?): SdkResult?{
        return try {
            // valueOf throws for a name that is not an InitializeScene constant. The catch turns
            // that, or any setup failure, into an error result that initialize then caches.
            val initializeScene = InitializeScene.valueOf(scene)
            prepareScene(initializeScene, configs)
            createResult(initializeScene, configs)
        }
        catch (ex: Exception){
            Log.e(LOG_TAG, "initialize: initialize Sdk [${sdkName}] error!", ex)
            SdkResult.error("do initialize exception =>${ex.message}")
        }
    }

    private fun getInitResult(scene: String): SdkResult?{
        return initResults[scene]
    }

    protected open fun createResult(scene: InitializeScene, configs: ConfigAccess?): SdkResult?{
        return null
    }

    private fun prepareScene(scene: InitializeScene, configs: ConfigAccess?){
        when(scene){
            InitializeScene.ApplicationRun -> {
                // Registering here is what lets handle receive bus events such as IsSdkInitialized
                // queries.
                EventBus.register(this)
            }
            InitializeScene.ActivityRun -> {
                mainActivity = ActivityCreator(configs).getActivity()
            }
            else -> {}
        }
    }

    private fun replyInitResult(args: Arguments){
        // validate request owner
        if(sdkName != args.getString("name")){
            return
        }

        // fall back to the first stored result when the requested scene has none
        val requestScene = args.getString("scene", "")
        // With no entry for the scene, the reply uses whichever key the HashMap iterates first.
        // With no stored results at all, nothing is added to the report.
        val reply = initResults[requestScene]
                ?: (if (initResults.keys.size > 0) initResults[initResults.keys.first()] else null)
                ?: return
        args.report.add(reply)
    }

    protected open fun isSceneSupported(scene: String): Boolean{
        return true
    }

}

/*
 * Base for workflows bound to an ElteDorActivity. setActivity must run before any helper that uses
 * the activity, or the lateinit field throws. Config values are merged in through addConfigs and
 * read back by key. Events are posted to EventBus wrapped in Arguments.
 */
package app.workflow

import android.content.Context
import app.args.Arguments
import app.args.EventBus
import com.evdetia.eltedor.activity.ElteDorActivity
import com.evdetia.eltedor.workflow.WorkflowType

abstract class BaseWorkflow : ActivityAware {
    private lateinit var activity: ElteDorActivity
    private val configs = HashMap<String, Any>()
    var workflowType = WorkflowType.Unknown

    override fun setActivity(activity: ElteDorActivity) {
        this.activity = activity
    }

    protected fun getActivity(): ElteDorActivity = activity

    /**
     * A stored value of another type fails the safe cast and yields defaultValue.
     */
    inline fun <reified Type> getConfig(key: String, defaultValue: Type? = null): Type? = (findConfig(key, defaultValue) as? Type) ?: defaultValue
    fun findConfig(key: String, defaultValue: Any?): Any? = configs[key] ?: defaultValue

    protected fun getContext(): Context = activity
    protected fun getString(resId: Int): String = getActivity().resources.getString(resId)
    protected fun runOnUi(runnable: Runnable) = activity.runOnUiThread(runnable)
    /**
     * Keys already present are overwritten by the incoming map.
     */
    fun addConfigs(configs: HashMap<String, Any>) = this.configs.putAll(configs)
    protected fun triggerEvent(eventName: String, args: HashMap<String, Any?> = HashMap()) { EventBus.post(Arguments(eventName, args)) }
}

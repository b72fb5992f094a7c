package app.workflow

import com.evdetia.eltedor.activity.ElteDorActivity

/**
 * A workflow that runs in the launcher activity it is given before it starts.
 */
interface ActivityAware : Workflow {
    /**
     * Called before start, so start can already use the activity.
     */
    fun setActivity(activity: ElteDorActivity)
}

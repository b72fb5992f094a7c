package app.workflow

import com.evdetia.eltedor.workflow.WorkflowType

/**
 * The kind of workflow to create and the configs handed to it.
 */
class WorkflowSettings(val workflowType: WorkflowType) {
    val configs = HashMap<String, Any>()
}

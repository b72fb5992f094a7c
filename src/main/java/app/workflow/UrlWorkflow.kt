/*
 * Workflow for a given URL, tagged with the application's platform name.
 */
package app.workflow

import app.core.ElteDorApplication
import app.identity.WorkflowBase

class UrlWorkflow(url: String) : WorkflowBase(url) {
    init {
        setPlatform(ElteDorApplication.Instance.getPlatformType().name)
    }
}

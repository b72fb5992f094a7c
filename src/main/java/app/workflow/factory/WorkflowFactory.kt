/*
 * Builds WorkflowSettings presets: either a resource workflow, or a URL workflow whose address
 * goes into configs. The two server helpers just call workflowForUrl with fixed addresses.
 */
package app.workflow.factory

import app.workflow.WorkflowSettings
import com.evdetia.eltedor.workflow.WorkflowType

object WorkflowFactory {

    public fun resource(): WorkflowSettings {
        return WorkflowSettings(WorkflowType.Resource);
    }

    public fun workflowForUrl(url: String): WorkflowSettings {
        val settings = WorkflowSettings(WorkflowType.Url);
        // The address is stored under the key url in configs.
        settings.configs.put("url", url);
        return settings;
    }

    public fun localServer(): WorkflowSettings {
        return this.workflowForUrl("http://192.168.222.18:7456");
    }

    public fun remoteServer(): WorkflowSettings {
        return this.workflowForUrl("http://192.168.0.131:7456");
    }

}

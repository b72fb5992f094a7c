/*
 * Sets up a web view as a chain of bus events on the UI thread: start posts executeWorkflow, which
 * sends web settings, chrome client, view client and script interface events in that order,
 * tracking each result and stopping at the first false. It then resolves the subclass's source
 * url, lets validateUrl decide, and either requests a load plus JavaScript monitor setup or
 * signals a load failure. Subclasses supply the url and may override validation.
 */
package com.evdetia.eltedor.workflow

import android.util.Log
import app.report.ReportEventBuilder
import app.workflow.BaseWorkflow
import app.workflow.UrlWorkflow
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.utils.EventUtils
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

abstract class WebViewWorkflow : BaseWorkflow()
{
    companion object
    {
        const val TAG = "WebViewWorkflow"
    }

    // Sends the workflow event, reports its result and returns it
    private fun reportWorkflowEvent(workflowEvent: String, reportEventName: ReportEvents): Boolean
    {
        // True is the default handed to firstOrDefault.
        val ret = EventUtils.sendEvent(workflowEvent).firstOrDefault(true).getBoolean()
        ReportEventBuilder.track(reportEventName, mutableMapOf("ret" to ret))
        return ret
    }

    private fun executeWorkflow()
    {
        // Any Exception from a step or url resolution is logged and ends the run, so the finish
        // report is not tracked.
        try
        {
            Log.i(TAG, "executeWorkflow: start")
            ReportEventBuilder.track(ReportEvents.WorkflowStart)
            Log.i(TAG, "executeWorkflow: init web settings")
            // Each failed step returns early; e.g. a false from the chrome client step means the
            // view client and script interface events are never sent.
            if (!initWebSettings())
            {
                Log.i(TAG, "executeWorkflow: init web view settings fail")
                return
            }

            Log.i(TAG, "executeWorkflow: init web chrome client")
            if (!initWebChromeClient())
            {
                Log.i(TAG, "executeWorkflow: init web chrome client fail")
                return
            }

            Log.i(TAG, "executeWorkflow: init web view client")
            if (!initWebViewClient())
            {
                Log.i(TAG, "executeWorkflow: init web view client fail")
                return
            }

            Log.i(TAG, "executeWorkflow: init script interface client")
            if (!initScriptInterface())
            {
                Log.i(TAG, "executeWorkflow: init script interface fail")
                return
            }

            Log.i(TAG, "executeWorkflow: get url")
            val url = getUrl()
            Log.i(TAG, "executeWorkflow: get url ret=>[$url]")
            // Finish is tracked once validateUrl returns; by default that follows onUrlReady, but
            // an override calling next later tracks it first.
            validateUrl(url) { canShowUrl, newUrl ->
                Log.i(TAG, "executeWorkflow: ready to show url")
                onUrlReady(canShowUrl, newUrl)
            }
            ReportEventBuilder.track(ReportEvents.WorkflowFinish)
        } catch (e: Exception)
        {
            Log.e(TAG, "executeWorkflow: web workflow error!", e)
        }
    }

    // Resolves the source url, empty when no source url is given
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    private fun getUrl(): String
    {
        val sourceUrl = getSourceUrl()
        return if (sourceUrl.isEmpty())
        {
            ""
        } else
        {
            UrlWorkflow(sourceUrl).resolve()
        }
    }

    private fun initScriptInterface(): Boolean
    {
        return reportWorkflowEvent("WorkflowEvents.InitScriptInterface", ReportEvents.WorkflowInitScriptInterface)
    }

    private fun initWebChromeClient(): Boolean
    {
        return reportWorkflowEvent("WorkflowEvents.InitWebChromeClient", ReportEvents.WorkflowInitWebChromeClient)
    }

    private fun initWebViewClient(): Boolean
    {
        return reportWorkflowEvent("WorkflowEvents.InitWebViewClient", ReportEvents.WorkflowInitWebViewClient)
    }

    private fun initJavascriptMonitor(): Boolean
    {
        return reportWorkflowEvent("WorkflowEvents.InitWebViewJavascriptMonitor", ReportEvents.WorkflowInitWebViewJavascriptMonitor)
    }

    private fun initWebSettings(): Boolean
    {
        return reportWorkflowEvent("WorkflowEvents.InitWebSettings", ReportEvents.WorkflowInitWebViewSetting)
    }

    private fun onUrlReady(canShowUrl: Boolean, url: String)
    {
        // An empty url never loads; e.g. no source url gives an empty url, default validation
        // passes false, and LoadUrlFail fires.
        if (canShowUrl && url.isNotEmpty())
        {
            triggerEvent("WorkflowEvents.StartAndLoadUrl", hashMapOf("url" to url))
            // Runs only after the load event has been triggered.
            initJavascriptMonitor()
        } else
        {
            triggerEvent("WorkflowEvents.LoadUrlFail")
        }
    }

    override fun start()
    {
        runOnUi {
            executeWorkflow()
        }
    }

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    protected abstract fun getSourceUrl(): String

    /**
     * Default accepts any non-empty url unchanged; overrides may pass a different url to next.
     */
    protected open fun validateUrl(url: String, next: (Boolean, String) -> Unit)
    {
        next(url.isNotEmpty(), url)
    }
}

/*
 * Hosts the game page in a WebView created in onCreate. At launch, onCreate reports the start,
 * creates the WebView, registers for events, initializes the sdk center for the ActivityRun scene
 * and then starts the workflow. The workflow drives the remaining setup through handle, where each
 * named step sets up the WebView settings or clients, the script bridge, or loads a url. For most
 * steps the boolean result is appended to args.report. monitorJavascript is shared between handle
 * and the chrome client.
 */
package com.evdetia.eltedor.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.args.ArgsHandler
import app.args.Arguments
import app.args.EventBus
import app.bridge.config.BridgeConfig
import app.bridge.handler.ApiContext
import app.bridge.WebBridge
import app.core.ElteDorApplication
import app.jsbridge.JsExecutor
import app.report.ReportEventBuilder
import app.sdk.setup.config.ActivityCreator
import app.thread.Task
import app.thread.UiThreadCallback
import app.workflow.ActivityAware
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * The launcher activity: a WebView that the workflow sets up step by step and loads the game page
 * into, with the platform's game app as its JavaScript bridge.
 */
open class ElteDorActivity : BaseActivity(), ArgsHandler {
    companion object {
        const val TAG = "ElteDorActivity"
    }

    lateinit var webView: WebView
        private set

    /**
     * The chrome client reads this on every console message, so turning it on through handle takes
     * effect even after that client is installed.
     */
    private var monitorJavascript = false

    private val elteDorApplication: ElteDorApplication
        get() = getApplication() as ElteDorApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportEventBuilder.track(ReportEvents.ActivityExecuteMain)
        // The WebView is assigned before registering and running the workflow, so handle never
        // touches the lateinit field unset, which would throw
        // UninitializedPropertyAccessException.
        webView = WebView(this)
        setContentView(webView)
        EventBus.register(this)
        initSdkCenter()
        runWorkflow()
    }

    override fun onDestroy() {
        // Undoes the register from onCreate before the activity is torn down.
        EventBus.unregister(this)
        super.onDestroy()
    }

    private fun initSdkCenter() {
        val ret = try {
            val sdkCenter = elteDorApplication.getSdkCenter()
            // The activity is stored before initialize, so sdks configured for ActivityRun can
            // read it through ActivityCreator. With no config access, nothing is stored.
            sdkCenter.configAccess?.setParam(ActivityCreator.ACTIVITY_KEY, this)
            sdkCenter.initialize(InitializeScene.ActivityRun)
        } catch (e: Exception) {
            Log.e(TAG, "initSdkCenter: sdk center initialize error!", e)
            false
        }
        // Any exception, including one from getSdkCenter, is reported as ret false.
        ReportEventBuilder.track(ReportEvents.ActivityInitSdkCenter, mapOf("ret" to ret))
    }

    private fun runWorkflow() {
        val workflow = elteDorApplication.configureWorkflow(elteDorApplication.getDefaultSettings())
        // With no workflow, nothing loads; the activity stays with an empty WebView.
        if (workflow == null) {
            Log.e(TAG, "runWorkflow: no workflow!")
            ReportEventBuilder.track(ReportEvents.ActivityNoWorkflow)
            return
        }
        try {
            (workflow as? ActivityAware)?.setActivity(this)
            workflow.start()
        } catch (e: Exception) {
            Log.e(TAG, "runWorkflow: workflow error!", e)
            ReportEventBuilder.track(ReportEvents.ActivityWorkflowException, mapOf("message" to e.message))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings(): Boolean {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // File access lets the WebView load file urls, such as the installed package's
            // index.html.
            allowFileAccess = true
            mediaPlaybackRequiresUserGesture = false
        }
        return true
    }

    private fun initWebChromeClient(): Boolean {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Returning false leaves the message to the WebView's default handling; returning
                // true marks it handled here.
                if (!monitorJavascript) return false
                Log.i(TAG, "onConsoleMessage: [${consoleMessage.messageLevel()}] ${consoleMessage.message()}"
                        + " @${consoleMessage.sourceId()}:${consoleMessage.lineNumber()}")
                return true
            }
        }
        return true
    }

    private fun initWebViewClient(): Boolean {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Reports every finished page load together with its url.
                ReportEventBuilder.track(ReportEvents.ActivityPageLoadFinish, mapOf("url" to url))
            }
        }
        return true
    }

    /**
     * Configures the platform's game app with this activity, the WebView as its script executor and
     * the manifest's meta-data, then initializes it.
     */
    private fun initScriptInterface(): Boolean {
        // Without a game app the step reports false and no bridge is configured.
        val gameApp = elteDorApplication.getComponentRegistry().gameApp ?: run {
            Log.e(TAG, "initScriptInterface: no game app in current platform!")
            return false
        }
        val config = BridgeConfig()
        // Manifest meta-data is copied in first, then the activity, the script executor and the UI
        // thread host are put.
        elteDorApplication.getAppMetaData()?.let { metaData ->
            for (key in metaData.keySet()) {
                config.put(key, metaData.get(key))
            }
        }
        config.put(ApiContext.ACTIVITY, this)
            .put(WebBridge.JS_EXECUTOR, object : JsExecutor {
                override fun execute(javascriptContext: String) {
                    // WebView calls belong on the UI thread; runOnUiThread runs at once when
                    // already there and posts otherwise.
                    runOnUiThread { webView.evaluateJavascript(javascriptContext, null) }
                }
            })
            .put("CommonBridgeConfig.UiThreadWorkHost", object : UiThreadCallback {
                override fun runOnUiThread(uiThreadWork: Task) {
                    this@ElteDorActivity.runOnUiThread { uiThreadWork.run() }
                }
            })
        gameApp.setConfigs(config)
        // The step's result is whatever the game app's initialize returns.
        return gameApp.initialize()
    }

    override fun handle(args: Arguments) {
        // Unknown names are ignored and leave args.report untouched.
        when (args.name) {
            "WorkflowEvents.InitWebSettings" -> args.report.add(initWebSettings())
            "WorkflowEvents.InitWebChromeClient" -> args.report.add(initWebChromeClient())
            "WorkflowEvents.InitWebViewClient" -> args.report.add(initWebViewClient())
            "WorkflowEvents.InitScriptInterface" -> args.report.add(initScriptInterface())
            "WorkflowEvents.InitWebViewJavascriptMonitor" -> {
                monitorJavascript = true
                args.report.add(true)
            }
            "WorkflowEvents.StartAndLoadUrl" -> {
                // Unlike the init steps, loading a url adds nothing to args.report.
                val url = args.getString("url")
                Log.i(TAG, "handle: load url=>[$url]")
                webView.loadUrl(url)
            }
            "WorkflowEvents.LoadUrlFail" -> Log.e(TAG, "handle: load url fail! no page to show")
            "AndroidNativeBridgeEvents.AddJavascriptInterface" -> {
                // Without a bridge value the step returns with no report entry. An added interface
                // becomes visible to the page's JavaScript only from the next page load.
                val bridge = args.getValue("bridge") ?: return
                webView.addJavascriptInterface(bridge, args.getString("name"))
                args.report.add(true)
            }
        }
    }
}

/*
 * Starts the app process: onCreate stores the instance, registers lifecycle, context and event-bus
 * hooks, bumps a launch counter and runs init tasks, then sets up the platform SDK and reports
 * whether that worked. The "platform" entry in manifest meta-data picks, through the shared
 * platform factory, the SDK center and registered components. Bus events are handled by name, and
 * overridable hooks build workflows from settings.
 */
package app.core

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import app.args.ArgsHandler
import app.args.Arguments
import app.args.EventBus
import app.builtin.AppContextInitializer
import app.component.ComponentBuilder
import app.component.ComponentRegistry
import app.component.PlatformFactory
import app.workflow.factory.WorkflowFactory
import app.identity.InitTasks
import app.identity.store.CounterStore
import app.jsbridge.AppLifecycleHelper
import app.report.ReportEventBuilder
import app.sdk.setup.SdkCenter
import app.workflow.BaseWorkflow
import app.workflow.DefaultWebViewWorkflow
import app.workflow.ResourceWorkflow
import app.workflow.Workflow
import app.workflow.WorkflowSettings
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.platform.PlatformType
import com.evdetia.eltedor.report.center.EventReportCenter
import com.evdetia.eltedor.sdk.InitializeScene
import com.evdetia.eltedor.workflow.WorkflowType
import kotlin.system.exitProcess

open class ElteDorApplication : Application(), ArgsHandler
{
    companion object
    {
        const val TAG = "ElteDorApp"
        // Assigned in onCreate before any startup work; reading it before onCreate throws, as with
        // any unset lateinit.
        lateinit var Instance: ElteDorApplication
    }

    // Assigned only once the factory yields a center, so after an early failure in initializeSdk,
    // getSdkCenter throws.
    private lateinit var sdkCenter: SdkCenter
    private val platformFactory = PlatformFactory()
    private val reportCenter = EventReportCenter()

    private fun initializeApp()
    {
        AppLifecycleHelper.register(this)
        AppContextInitializer.init(applicationContext)
        EventBus.register(this)
        // Launch counting runs before the SDK, and the launch report comes last so it can carry
        // the SDK result.
        recordLaunch()
        val sdkInitialized = initializeSdk()
        reportLaunch(sdkInitialized)
    }

    // Returns false on no center for the platform, a failed initialize, or any Exception,
    // including an unknown platform name from getPlatformType.
    private fun initializeSdk(): Boolean
    {
        try {
            val platform = getPlatformType()
            platformFactory.setPlatform(platform)
            val service = platformFactory.sdkCenter
            if (service == null) {
                Log.e(TAG, "initializeSdk: no sdk center in current platform [${platformFactory.currentPlatform}]")
                return false
            }
            sdkCenter = service
            val access = sdkCenter.configAccess
            // Params are set before initialize so they exist while it runs; with no config access
            // the center initializes without them.
            if (access != null) {
                access.setParam("Common.Application", this)
                access.setParam("Common.Context", applicationContext)
                access.setParam("Common.MetaData", getAppMetaData())
                access.setParam("Common.Platform", platform)
            }
            if (!sdkCenter.initialize(InitializeScene.ApplicationRun)) {
                Log.e(TAG, "onCreate: sdk center initialize failed")
                return false
            }
        } catch (e: Exception) {
            Log.e(TAG, "initializeSdk: initialize sdk error! platform [${platformFactory.currentPlatform}]", e)
            return false
        }
        return true
    }

    private fun handleExitApp(args: Arguments)
    {
        Log.i(TAG, "onExitApplication: Exit Application Event received! "
                + "force=[${args.getBoolean("force")}]"
                + " Exit Now!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        // Exits with status 0 whatever the force flag holds; the flag is only logged.
        exitProcess(0)
    }

    private fun reportLaunch(sdkInitSuccess: Boolean)
    {
        ReportEventBuilder.track(ReportEvents.ApplicationLaunch, mutableMapOf("sdkInit" to sdkInitSuccess))
    }

    private fun recordLaunch()
    {
        CounterStore.increment("LaunchCount", 1)
        InitTasks.runAll()
    }

    open fun configureWorkflow(settings: WorkflowSettings): Workflow?
    {
        // Null when createWorkflow has no workflow for the type, and settings are then not
        // applied.
        return createWorkflow(settings.workflowType)?.apply {
            workflowType = settings.workflowType
            addConfigs(settings.configs)
        }
    }

    override fun handle(args: Arguments)
    {
        // Other event names are ignored.
        when (args.name)
        {
            "ApplicationEvents.ExitApp" -> handleExitApp(args)
            "Common.Report" -> reportCenter.handle(args)
        }
    }

    fun getAppMetaData(): Bundle?
    {
        return try
        {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException)
        {
            null
        }
    }

    fun getPlatformType(): PlatformType
    {
        val metaData = getAppMetaData()
        // Missing meta-data or key falls back to Unknown; a value matching no PlatformType
        // constant makes valueOf throw IllegalArgumentException.
        val platformName: String = metaData?.getString("platform") ?: PlatformType.Unknown.name
        return PlatformType.valueOf(platformName)
    }

    open fun getComponentRegistry(): ComponentRegistry = platformFactory

    fun getSdkCenter(): SdkCenter = sdkCenter

    open fun getDefaultSettings(): WorkflowSettings
    {
        return WorkflowFactory.resource()
    }

    protected open fun createWorkflow(type: WorkflowType): BaseWorkflow?
    {
        return when (type)
        {
            WorkflowType.Url -> DefaultWebViewWorkflow()
            WorkflowType.Resource -> ResourceWorkflow()
            else -> null
        }
    }

    protected fun configureBuilder(builder: ComponentBuilder)
    {
        // Adds the same factory that getComponentRegistry returns and that initializeSdk set the
        // platform on.
        builder.add(platformFactory)
    }

    override fun onCreate()
    {
        super.onCreate()
        Instance = this
        initializeApp()
    }
}

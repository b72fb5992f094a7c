package app.workflow

import android.net.Uri
import android.util.Log
import app.builtin.AppContextInitializer
import app.builtin.BuiltinPackageManager
import app.builtin.UpgradeListener
import app.core.ElteDorApplication
import app.report.ReportEventBuilder
import app.upgrade.UpgradeUrlBuilder
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.UpgradeFailedArgs
import com.evdetia.eltedor.workflow.WebViewWorkflow
import java.io.File

/**
 * Loads the installed H5 package: the builtin package is unpacked first when it is newer than the
 * installed one, and an upgrade from the upgrade server is started for the next launch.
 */
class ResourceWorkflow : WebViewWorkflow() {
    companion object {
        private const val TAG = "ResourceWorkflow"
    }

    /**
     * Reports an unpacking or an upgrade: its version on success, its reason and extra on failure.
     */
    private fun reportingListener(success: ReportEvents, failure: ReportEvents) = object : UpgradeListener {
        override fun onUpgradeSuccess(version: String) {
            ReportEventBuilder.track(success, mapOf("version" to version))
        }

        override fun onUpgradeFailed(args: Any) {
            // Only the two known failure types supply a reason; any other args give a null reason.
            val (reason, extra) = when (args) {
                is ExtractBuiltinPackageFailedArgs -> args.reason.name to args.extra
                is UpgradeFailedArgs -> args.reason.name to args.extra
                else -> null to args
            }
            // A null extra is replaced by the whole args, so the reported extra is never null.
            ReportEventBuilder.track(failure, mapOf("reason" to reason, "extra" to (extra ?: args)))
        }
    }

    /**
     * Extraction results are reported under the builtin events, upgrades under the package events.
     */
    private val builtinListener =
        reportingListener(ReportEvents.BuiltinPackageExtractSuccess, ReportEvents.BuiltinPackageExtractFailed)

    private val upgradeListener = reportingListener(ReportEvents.PackageUpgradeSuccess, ReportEvents.PackageUpgradeFailed)

    /**
     * The installed version's index.html as a file url; empty when no version is installed.
     */
    override fun getSourceUrl(): String {
        val manager = BuiltinPackageManager(getContext())
        // Runs on every getSourceUrl call, before the installed version is looked up.
        manager.tryExtractPackage(builtinListener)
        manager.setUpgradeUrlBase(UpgradeUrlBuilder(ElteDorApplication.Instance.getAppMetaData()).build())
        manager.startUpgrade(upgradeListener)

        val versionDir = AppContextInitializer.currentVersionDir() ?: run {
            Log.e(TAG, "getSourceUrl: no installed package!")
            return ""
        }
        val index = File(versionDir, "index.html")
        // isFile rejects both a missing path and a directory named index.html.
        if (!index.isFile) {
            Log.e(TAG, "getSourceUrl: no index.html! dir=>[${versionDir.path}]")
            return ""
        }
        // Uri.fromFile gives a file url built from the absolute path.
        return Uri.fromFile(index).toString()
    }
}

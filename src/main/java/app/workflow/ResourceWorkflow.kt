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

    private val builtinListener = object : UpgradeListener {
        override fun onUpgradeSuccess(version: String) {
            ReportEventBuilder.track(ReportEvents.BuiltinPackageExtractSuccess, mapOf("version" to version))
        }

        override fun onUpgradeFailed(args: Any) {
            val failed = args as? ExtractBuiltinPackageFailedArgs
            ReportEventBuilder.track(
                ReportEvents.BuiltinPackageExtractFailed,
                mapOf("reason" to failed?.reason?.name, "extra" to (failed?.extra ?: args))
            )
        }
    }

    private val upgradeListener = object : UpgradeListener {
        override fun onUpgradeSuccess(version: String) {
            ReportEventBuilder.track(ReportEvents.PackageUpgradeSuccess, mapOf("version" to version))
        }

        override fun onUpgradeFailed(args: Any) {
            val failed = args as? UpgradeFailedArgs
            ReportEventBuilder.track(
                ReportEvents.PackageUpgradeFailed,
                mapOf("reason" to failed?.reason?.name, "extra" to (failed?.extra ?: args))
            )
        }
    }

    /**
     * The installed version's index.html as a file url; empty when no version is installed.
     */
    override fun getSourceUrl(): String {
        val manager = BuiltinPackageManager(getContext())
        manager.tryExtractPackage(builtinListener)
        manager.setUpgradeUrlBase(UpgradeUrlBuilder(ElteDorApplication.Instance.getAppMetaData()).build())
        manager.startUpgrade(upgradeListener)

        val versionDir = AppContextInitializer.currentVersionDir() ?: run {
            Log.e(TAG, "getSourceUrl: no installed package!")
            return ""
        }
        val index = File(versionDir, "index.html")
        if (!index.isFile) {
            Log.e(TAG, "getSourceUrl: no index.html! dir=>[${versionDir.path}]")
            return ""
        }
        return Uri.fromFile(index).toString()
    }
}

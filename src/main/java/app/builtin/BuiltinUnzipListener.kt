/*
 * Turns UnzipReport's per-file callbacks into UpgradeListener failures, each tagged with the
 * entry's name and the error text. Check failures map to CheckReportFail and unzip failures to
 * UnzipFailed. With a null listener both callbacks do nothing.
 */
package app.builtin

import app.unzip.FileEntry
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.utils.zip.UnzipReport

class BuiltinUnzipListener(
    private val meta: BuiltinPackageMeta,
    private val listener: UpgradeListener?
) : UnzipReport.Listener {
    override fun onCheckFailed(fileInfo: FileEntry, error: String) {
        listener?.onUpgradeFailed(
            ExtractBuiltinPackageFailedArgs.create(
                ExtractBuiltinPackageFailedArgs.FailedReason.CheckReportFail,
                mapOf("error" to error, "name" to fileInfo.name)
            )
        )
    }

    override fun onUnzipFailed(fileInfo: FileEntry, error: String) {
        listener?.onUpgradeFailed(
            ExtractBuiltinPackageFailedArgs.create(
                ExtractBuiltinPackageFailedArgs.FailedReason.UnzipFailed,
                mapOf("error" to error, "name" to fileInfo.name)
            )
        )
    }
}

/*
 * Copies the app bundle zip from assets into a per-version directory when the bundled meta file
 * names a version that AppContextInitializer.isNewerVersion accepts. tryExtractPackage parses the
 * meta JSON, checks the version and hands off to extractPackage. extractPackage resolves the
 * target directory, unzips, checks the extracted files against the meta file list, and only then
 * records the new version. A failed step returns false, and several of them also report a reason
 * to the optional UpgradeListener; success ends in onUpgradeSuccess.
 */
package app.builtin

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.chuanqu.gametdxxl.R
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.UpgradeManager
import com.evdetia.eltedor.utils.zip.UnzipReport

class BuiltinPackageManager(private val context: Context) : UpgradeManager() {

    companion object {
        private const val TAG = "BuiltinPackageManager"
    }

    /**
     * Returns true only if every step passes. The report built first carries the per-file listener
     * through unzipping and checking.
     */
    private fun extractPackage(
        listener: UpgradeListener?,
        builtinAppMeta: BuiltinPackageMeta
    ): Boolean {
        return try { // Create report
            val unzipReport = UnzipReport()
            // An empty file list in the meta is recorded here instead of failing, so the report
            // knows whether any files are expected.
            unzipReport.hasFiles = builtinAppMeta.files.isNotEmpty()
            // Wraps the caller's listener so per-file check and unzip failures also reach it as
            // upgrade failures.
            unzipReport.listener = BuiltinUnzipListener(builtinAppMeta, listener)

            // Resolve version dir
            val versionDir = AppContextInitializer.resolveVersionDir(builtinAppMeta.version)
            if (versionDir == null) {
                Log.e(
                    TAG, "unzipPackage: resolve version dir fail!" +
                            " version=>[${builtinAppMeta.version}]"
                )

                listener?.onUpgradeFailed(
                    ExtractBuiltinPackageFailedArgs.create(
                        ExtractBuiltinPackageFailedArgs.FailedReason.UnzipFailed,
                        mapOf("type" to "dir resovle fail", "version" to builtinAppMeta.version)
                    )
                )

                return false
            }

            // Prepare zip package source
            val zipPackageStream =
                context.assets.open(context.getString(R.string.app_bundle_zip_file_name))

            // Try unzip package
            if (!unzipPackage(zipPackageStream, versionDir, unzipReport)) {
                Log.e(
                    TAG, "extractPackage: unzip package fail, no unzip report return! " +
                            "version=>[${builtinAppMeta.version}]"
                )
                return false
            }

            // Check unzip report
            if (!unzipReport.checkFiles(builtinAppMeta.files)) {
                Log.e(
                    TAG,
                    "extractPackage: unzip package check unzip report fail! version=>[${builtinAppMeta.version}]"
                )
                return false
            }

            // Try update new package entry
            if (!AppContextInitializer.updateVersionInfo(builtinAppMeta.version)) {
                Log.e(TAG, "extractPackage: update new package entry failed")
                listener?.onUpgradeFailed(
                    ExtractBuiltinPackageFailedArgs.create(
                        ExtractBuiltinPackageFailedArgs.FailedReason.UpdateFailed
                    )
                )
                return false
            }

            Log.i(TAG, "extractPackage: package extract success")

            listener?.onUpgradeSuccess(builtinAppMeta.version)

            true
        } catch (e: Exception) {
            Log.e(TAG, "extractPackage: extract package error", e)

            listener?.onUpgradeFailed(
                ExtractBuiltinPackageFailedArgs.create(
                    ExtractBuiltinPackageFailedArgs.FailedReason.Exception,
                    e
                )
            )

            return false
        }
    }

    /**
     * Returns null on any error, such as a missing asset or malformed JSON. The use block closes
     * the stream after reading.
     */
    private fun readBuiltinPackageMeta(): BuiltinPackageMeta? {
        return try {
            val packageMetaStream =
                context.assets.open(context.getString(R.string.app_bundle_meta_file_name))
            val packageMetaBytes = packageMetaStream.use { it.readBytes() }
            JSON.parseObject(packageMetaBytes, BuiltinPackageMeta::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "readBuiltinPackageMeta: read error", e)
            null
        }
    }

    /**
     * Entry point. A missing or unparsable meta is reported as BadConfig. A version rejected by
     * isNewerVersion returns false without notifying the listener.
     */
    fun tryExtractPackage(listener: UpgradeListener? = null): Boolean {
        val builtinApp = readBuiltinPackageMeta()

        Log.i(TAG, "tryExtractPackage: builtin app meta => ${builtinApp}")
        if (builtinApp == null) {
            Log.e(TAG, "tryExtractPackage: Invalid builtin app meta!")
            listener?.onUpgradeFailed(
                ExtractBuiltinPackageFailedArgs.create(
                    ExtractBuiltinPackageFailedArgs.FailedReason.BadConfig
                )
            )

            return false
        }

        // Check version
        if (!AppContextInitializer.isNewerVersion(builtinApp.version)) {
            Log.i(TAG, "tryExtractPackage: builtin version is older")

            return false
        }

        return extractPackage(listener, builtinApp)
    }
}

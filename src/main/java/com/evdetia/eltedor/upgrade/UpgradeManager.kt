/*
 * Checks a remote package index for a newer version, then downloads, verifies, unpacks and
 * installs that package, reporting every failure to an optional UpgradeListener. startUpgrade
 * waits six seconds and then hands the work to a single background thread that runs
 * performUpgrade. performUpgrade calls fetchLatestVersion, downloadPackage, unzipPackage,
 * UnzipReport.checkFiles and AppContextInitializer.updateVersionInfo, in that order, and stops at
 * the first step that fails. setUpgradeUrlBase must be called first, because every request URL is
 * built from upgradeUrlBase.
 */
package com.evdetia.eltedor.upgrade

import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import app.builtin.PackageUpgradeContext
import app.builtin.UpgradeApiResponse
import app.builtin.UpgradeListener
import app.builtin.UpgradeResponseData
import app.builtin.AppContextInitializer
import app.identity.FileHashUtils
import app.unzip.FileEntry
import app.unzip.UnzipManager
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.utils.zip.UnzipReport
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.InputStream
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class UpgradeManager {
    companion object {
        private const val TAG = "UpgradeManager"
    }

    /**
     * Stays empty until setUpgradeUrlBase is called; while empty, buildVersionUrl returns "" and
     * fetchLatestVersion gives up without telling the listener.
     */
    private var upgradeUrlBase: String = ""

    /**
     * Appends the packages folder, so a base of "x" becomes "x/packages" and the index is read
     * from "x/packages/upgrade.json".
     */
    fun setUpgradeUrlBase(upgradeUrl: String) {
        upgradeUrlBase = "$upgradeUrl/packages"
    }

    /**
     * Written from the calling thread and the executor thread, so it is volatile to make each
     * write visible to the other thread.
     */
    @Volatile
    private var isUpgrading = false
    private val httpClient: OkHttpClient = OkHttpClient()

    /**
     * Returns the index's latest entry only when the HTTP status is 200, the body's own code is
     * 200, data and latest are present, and AppContextInitializer reports that version as newer
     * than the current one; every other outcome returns null.
     */
    private fun fetchLatestVersion(listener: UpgradeListener?): PackageUpgradeContext? {
        // Adds the failure kind under "type" to the extra map and sends it to the listener as a
        // latest-version request failure.
        fun errorCallback(type: String, extra: HashMap<String, Any?> = hashMapOf()) {
            listener?.onUpgradeFailed(
                UpgradeFailedArgs.requestLatestVersion(
                    extra.apply {
                        this["type"] = type
                    }
                )
            )
        }

        val url = buildVersionUrl()
        // An empty URL only means the base was never set; buildVersionUrl has already logged it,
        // so no listener callback is made.
        if (url.isEmpty()) {
            return null
        }

        try {
            val httpRequest = Request.Builder().url(url).build()
            val httpResponse = httpClient.newCall(httpRequest).execute()

            if (httpResponse.code == 200) {
                val response =
                    JSON.parseObject(httpResponse.body!!.string(), UpgradeApiResponse::class.java)
                if (response.code == 200 && response.data != null) {
                    val rspData = response.data as UpgradeResponseData
                    // The return inside run exits fetchLatestVersion itself, not just the lambda,
                    // so a missing latest entry ends the method with null.
                    return (rspData.latest ?: run {
                        errorCallback("latestConfig", hashMapOf("config" to response.data))
                        return null
                    }).run {
                        // A version that is not newer still counts as a failure, and both the
                        // latest and current versions are sent to the listener.
                        if (AppContextInitializer.isNewerVersion(this.version)) {
                            this
                        } else {
                            errorCallback(
                                "newer than latest",
                                hashMapOf(
                                    "latest" to this.version,
                                    "current" to AppContextInitializer.currentVersion()
                                )
                            )
                            null
                        }
                    }
                } else {
                    errorCallback(
                        "",
                        hashMapOf("code" to response.code)
                    )
                }
            } else {
                // Only this non-200 branch closes the response explicitly before reporting the
                // HTTP status.
                httpResponse.close()
                errorCallback(
                    "response",
                    hashMapOf("code" to httpResponse.code)
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLatestPackageVersion: http request error", e)
            errorCallback(
                "exception",
                hashMapOf(
                    "exception" to e.message,
                    "url" to url
                )
            )
        }
        return null
    }

    /**
     * A single worker thread, so at most one performUpgrade runs at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Each step returns early on failure. After a failed unzip or check, the temporary zip is
     * deleted, and it is also deleted after success.
     */
    private fun performUpgrade(listener: UpgradeListener?) {
        val upgradeContext = fetchLatestVersion(listener) ?: return

        // 下载
        val packageFile = downloadPackage(upgradeContext, listener)

        if (packageFile != null && packageFile.exists()) {
            val report: UnzipReport = UnzipReport().apply {
                // An empty expected-file list in the index is recorded here so that the report can
                // take it into account during checkFiles.
                hasFiles = upgradeContext.files.isNotEmpty()
                // This listener turns per-entry check and unzip errors from the report into
                // listener failures that carry the entry name and message.
                this.listener = object : UnzipReport.Listener {
                    private fun reportFailure(reason: UpgradeFailedArgs.FailedReason, fileInfo: FileEntry, message: String) {
                        listener?.onUpgradeFailed(
                            UpgradeFailedArgs.create(
                                reason, hashMapOf(
                                    "type" to "unzip reporter",
                                    "name" to fileInfo.name,
                                    "message" to message
                                )
                            )
                        )
                    }

                    override fun onCheckFailed(fileInfo: FileEntry, error: String) {
                        reportFailure(UpgradeFailedArgs.FailedReason.CheckReportFail, fileInfo, error)
                    }

                    override fun onUnzipFailed(fileInfo: FileEntry, error: String) {
                        reportFailure(UpgradeFailedArgs.FailedReason.UnzipFailed,fileInfo, error)
                    }
                }
            }

            // Files are unpacked into a folder for the new version, which AppContextInitializer
            // resolves; a null folder ends the upgrade before anything is unpacked.
            val targetDir = AppContextInitializer.resolveVersionDir(upgradeContext.version)
            if (targetDir == null) {
                Log.e(TAG, "unzipPackage: resolve version dir fail! version=>[${upgradeContext}.version]")
                listener?.onUpgradeFailed(
                    UpgradeFailedArgs.unzipFailed(
                        hashMapOf(
                            "type" to "dir resolve fail",
                            "version" to upgradeContext.version
                        )
                    )
                )
                return
            }
            // 解压
            if (!unzipPackage(packageFile.inputStream(), targetDir, report)) {
                Log.e(TAG, "downloadPackage: no unzip report return!")
                // unzipPackage returns false when UnzipManager says so or when it throws; here
                // that is only logged, and any listener callback has already come from the report.
                packageFile.delete()
                return
            }

            // 检查
            if (!report.checkFiles(upgradeContext.files)) {
                Log.e(TAG, "downloadPackage: check unzip report fail!")
                // checkFiles compares the unpacked result with the expected file list from the
                // index; a mismatch drops the download.
                packageFile.delete()
                return
            }

            // The new version is recorded only after unpacking and checking both succeed, so a
            // half-unpacked folder is never marked current.
            if (!AppContextInitializer.updateVersionInfo(upgradeContext.version)) {
                Log.e(
                    TAG, "downloadPackage: update package version info fail!"
                            + " newVersion=>[${upgradeContext.version}]"
                )
                listener?.onUpgradeFailed(UpgradeFailedArgs.create(UpgradeFailedArgs.FailedReason.UpdateFailed))
                return
            }

            packageFile.delete()

            listener?.onUpgradeSuccess(upgradeContext.version)

            Log.i(TAG, "downloadPackage: upgrade success!"
                        + " newVersion=>[${upgradeContext.version}]")
        } else {
            Log.e(TAG, "downloadPackage: download package file NOT exist!"
                    + " upgradeContext=>[${upgradeContext}]"
            )
        }
    }

    /**
     * Streams the package into a temp file and accepts it only when its hash matches
     * packageContext.md5. Any exception, including a missing response body, is reported and gives
     * null.
     */
    private fun downloadPackage(packageContext: PackageUpgradeContext, listener: UpgradeListener?): File? {
        fun errorCallback(type: String, extra: HashMap<String, Any?> = hashMapOf()) {
            listener?.onUpgradeFailed(
                UpgradeFailedArgs.downloadFailed(
                    extra.apply {
                        this["type"] = type
                        this["context"] = packageContext
                    }
                )
            )
        }

        try {
            val file = File.createTempFile("package-update-", ".zip")
            val link = packageContext.getPackageUrl(upgradeUrlBase)
            val httpRequest = Request.Builder().url(link).build()
            val responseBody = httpClient.newCall(httpRequest).execute().body!!

            // use closes both the network stream and the file stream, even when copyTo throws.
            responseBody.byteStream().use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            if (file.exists()) {
                val actualMd5 = FileHashUtils.computeHash(file)
                // The hash comparison ignores case, so "AB12" and "ab12" match.
                if (!actualMd5.equals(packageContext.md5, true)) {
                    file.delete()
                    errorCallback(
                        "md5 mismatch",
                        hashMapOf(
                            "expectMd5" to packageContext.md5,
                            "exactMd5" to actualMd5
                        )
                    )
                    return null
                }
            } else {
                errorCallback(
                    "file NOT exist"
                )
            }

            return file
        } catch (e: Exception) {
            Log.e(TAG, "downloadPackage: download package error!"
                    + " packageContext=>[${packageContext}]", e
            )
            errorCallback("exception", hashMapOf("message" to e.message))
            return null
        }
    }

    /**
     * Returns "" when the base is unset or building the URL throws, and fetchLatestVersion reads
     * that as "do nothing".
     */
    private fun buildVersionUrl(): String {
        try {
            if (upgradeUrlBase.isEmpty()) {
                Log.e(TAG, "getLatestPackageVersion: upgrade url base is EMPTY!")
                return ""
            }
            // Whole hours since the epoch: 7,200,000 ms divided by 3,600,000 gives t=2, so the
            // query string changes once an hour.
            val curTime = Calendar.getInstance().timeInMillis / DateUtils.HOUR_IN_MILLIS
            return "$upgradeUrlBase/upgrade.json?t=${curTime.toInt()}"
        } catch (e: Exception) {
            Log.e(TAG, "getLatestUrl: ", e)
        }
        return ""
    }

    /**
     * True whenever AppContextInitializer has a current version folder.
     */
    fun hasPendingPackage(): Boolean {
        return AppContextInitializer.currentVersionDir() != null
    }

    /**
     * Deletes the whole current version folder with its contents; nothing happens when there is no
     * such folder.
     */
    fun deletePendingPackage() {
        AppContextInitializer.currentVersionDir()?.deleteRecursively()
    }

    /**
     * Returns at once while an upgrade is scheduled or running.
     */
    fun startUpgrade(listener: UpgradeListener? = null) {
        if (isUpgrading) {
            return
        }

        // The flag is cleared once the upgrade has run, so a call meanwhile queues no other.
        isUpgrading = true
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one. The six-second delay runs there, and the upgrade itself then runs
        // on the executor thread.
        Handler().postDelayed({
            try {
                executor.execute {
                    try {
                        performUpgrade(listener)
                    } finally {
                        isUpgrading = false
                    }
                }
            } catch (e: Exception) {
                // If handing the task to the executor throws, the flag is cleared so that later
                // calls can try again, and the error is rethrown on the handler thread.
                isUpgrading = false
                throw e
            }
        }, TimeUnit.SECONDS.toMillis(6))
    }

    /**
     * Turns any exception from UnzipManager into false after logging the destination folder.
     */
    fun unzipPackage(
        packageInputStream: InputStream, destinationDir: File, report: UnzipReport
    ): Boolean {
        try {
            return UnzipManager().unzip(packageInputStream, destinationDir, report)
        } catch (e: Exception) {
            Log.e(
                TAG, "unzipPackage: destDir=>[${destinationDir.path}]", e
            )
        }
        return false
    }
}

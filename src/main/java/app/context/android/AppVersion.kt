/*
 * Reads the installed app's versionName from the package manager, and gives an empty string when
 * it is null.
 */
package app.context.android

import app.core.ElteDorApplication

object AppVersion {
    /**
     * The manifest's versionName.
     */
    fun getVersionName(): String {
        val app = ElteDorApplication.Instance
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}

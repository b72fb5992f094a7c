package app.builtin

import android.content.Context
import android.util.Log
import app.storage.KeyValueStore
import java.io.File

/**
 * Where the H5 packages live: one dir per version under the app's files dir, and the installed
 * version, which is the one the page loads from.
 */
object AppContextInitializer {
    private const val TAG = "AppContextInitializer"
    private const val CURRENT_VERSION_KEY = "Package.CurrentVersion"

    private var packagesDir: File? = null

    fun init(context: Context) {
        packagesDir = File(context.filesDir, "packages")
    }

    /**
     * Null for a version that is empty or not a plain dir name.
     */
    fun resolveVersionDir(version: String): File? {
        // Null until init has run.
        val root = packagesDir ?: return null
        // Separators and a leading dot are refused so a version cannot name a path outside the
        // packages dir, e.g. "../x" or "..".
        if (version.isEmpty() || version.contains('/') || version.contains('\\') || version.startsWith(".")) {
            Log.e(TAG, "resolveVersionDir: invalid version=>[$version]")
            return null
        }
        return File(root, version)
    }

    fun currentVersion(): String = KeyValueStore.getString(CURRENT_VERSION_KEY)

    fun currentVersionDir(): File? {
        val version = currentVersion()
        // No installed version gives null without touching the filesystem.
        if (version.isEmpty()) return null
        // Null also when the recorded version's dir no longer exists.
        return resolveVersionDir(version)?.takeIf { it.isDirectory }
    }

    /**
     * True when no version is installed or [version] is above the installed one, comparing
     * dot-separated numbers one by one ("1.0.10" is above "1.0.9").
     */
    fun isNewerVersion(version: String): Boolean {
        val current = currentVersion()
        if (current.isEmpty()) return true
        val newParts = version.split('.')
        val currentParts = current.split('.')
        for (i in 0 until maxOf(newParts.size, currentParts.size)) {
            // A missing or non-numeric part counts as 0, so "1.0" equals "1.0.0" and "1.x" equals
            // "1.0".
            val a = newParts.getOrNull(i)?.toIntOrNull() ?: 0
            val b = currentParts.getOrNull(i)?.toIntOrNull() ?: 0
            // The first differing part decides: "2.0" is above "1.9.9".
            if (a != b) return a > b
        }
        // Equal versions are not newer.
        return false
    }

    /**
     * Makes [version] the installed version; its dir must exist.
     */
    fun updateVersionInfo(version: String): Boolean {
        val dir = resolveVersionDir(version)
        // Refusing a missing dir keeps a version set here pointing at an existing package dir.
        if (dir == null || !dir.isDirectory) {
            Log.e(TAG, "updateVersionInfo: no package dir! version=>[$version]")
            return false
        }
        return KeyValueStore.putString(CURRENT_VERSION_KEY, version)
    }
}

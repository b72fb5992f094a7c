/*
 * Tests how game packages reach the versions directory: the builtin package from the assets, an
 * unzip cut short, an unreadable meta file, and upgrades served by an UpgradeServer. The listener
 * adds each outcome to outcomes, a version string on success or the failure args otherwise, and
 * the tests inspect that list. A CopyOnWriteArrayList is used so the list can be filled off the
 * test thread while the test reads it. server() packs a one-page package of the given version
 * under a temporary root, starts serving it, and leaves packages pointing at the packed files.
 */
package app.builtin

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import app.identity.FileHashUtils
import app.unzip.FileEntry
import app.unzip.UnzipManager
import com.alibaba.fastjson.JSON
import com.chuanqu.gametdxxl.R
import com.evdetia.eltedor.start.AppDriver
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.UpgradeFailedArgs
import com.evdetia.eltedor.upgrade.UpgradeManager
import com.evdetia.eltedor.utils.zip.UnzipReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.upgrade.UpgradeServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

class PackagesTest : AppDriver() {
    @get:Rule
    val temp = TemporaryFolder()

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val outcomes = CopyOnWriteArrayList<Any>()
    private val listener = object : UpgradeListener {
        override fun onUpgradeSuccess(version: String) {
            outcomes.add(version)
        }

        override fun onUpgradeFailed(args: Any) {
            outcomes.add(args)
        }
    }

    private lateinit var packages: File

    private fun server(version: String, port: Int = 0): UpgradeServer {
        // Each package holds one index.html whose text names its version.
        val source = temp.newFolder().apply { File(this, "index.html").writeText("<p>$version</p>") }
        val root = temp.newFolder()
        // pack returns the directory holding the zips. It is kept so a test can alter a zip after
        // packing.
        packages = UpgradeServer.pack(root, "gametdxxl/blank", version, source)
        return UpgradeServer(root, port).start()
    }

    @Test
    fun builtinPackageIsUnpackedOnlyWhenNewer() {
        // A fresh install has no version, so the builtin 1.0.0 is extracted and reported once.
        assertTrue(BuiltinPackageManager(context).tryExtractPackage(listener))
        assertEquals(listOf("1.0.0"), outcomes)
        val meta = JSON.parseObject<BuiltinPackageMeta>(context.assets.open("game/bundle.json").readBytes(), BuiltinPackageMeta::class.java)
        val dir = AppContextInitializer.currentVersionDir()!!
        // Every extracted file must match the md5 listed for it in the bundle meta.
        meta.files.forEach { assertEquals(it.md5, FileHashUtils.computeHash(File(dir, it.name))) }

        // Extracting the same version again does nothing and reports nothing.
        assertFalse(BuiltinPackageManager(context).tryExtractPackage(listener))
        assertEquals(1, outcomes.size)
        // versions are compared by their numbers
        AppContextInitializer.resolveVersionDir("1.0.10")!!.mkdirs()
        assertTrue(AppContextInitializer.updateVersionInfo("1.0.10"))
        // As strings, 1.0.9 would sort after 1.0.10. Compared by number, 9 < 10, so it is not
        // newer. 1.1 beats 1.0.10 at its second number, 1 against 0.
        assertFalse(AppContextInitializer.isNewerVersion("1.0.9"))
        assertTrue(AppContextInitializer.isNewerVersion("1.1"))
    }

    @Test
    fun cutOffPackageFailsAndIsToldToTheListener() {
        // The generator is seeded, so the 4096 random bytes are the same each run. Random data
        // barely compresses, so cutting the zip in half lands inside the entry's data.
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("index.html")); it.write(Random(1).nextBytes(4096)) }
        }.toByteArray()
        val failed = mutableListOf<String>()
        val report = UnzipReport().apply {
            listener = object : UnzipReport.Listener {
                override fun onCheckFailed(fileInfo: FileEntry, error: String) = Unit
                override fun onUnzipFailed(fileInfo: FileEntry, error: String) { failed.add(fileInfo.name) }
            }
        }
        // unzip fails, the listener hears the entry it could not write, and the report never
        // reaches Completed.
        assertFalse(UnzipManager().unzip(zip.copyOf(zip.size / 2).inputStream(), temp.newFolder(), report))
        assertEquals(listOf("index.html"), failed)
        // checkFiles is false even for an empty list, because the state is not Completed.
        assertFalse(report.checkFiles(emptyList()))
    }

    @Test
    fun unreadableMetaFailsAsBadConfig() {
        // Wraps the context so that only the meta file name resource points at an asset that
        // doesn't exist. Other strings resolve as usual.
        val missingMeta = object : ContextWrapper(context) {
            override fun getResources(): Resources = object : Resources(assets, super.getResources().displayMetrics, super.getResources().configuration) {
                override fun getString(id: Int): String =
                    if (id == R.string.app_bundle_meta_file_name) "game/missing.json" else super.getString(id)
            }
        }
        assertFalse(BuiltinPackageManager(missingMeta).tryExtractPackage(listener))
        // An unreadable meta is reported as BadConfig, and no version is installed, so
        // currentVersion stays empty.
        assertEquals(ExtractBuiltinPackageFailedArgs.FailedReason.BadConfig, (outcomes.single() as ExtractBuiltinPackageFailedArgs).reason)
        assertEquals("", AppContextInitializer.currentVersion())
    }

    @Test
    fun upgradeFromTheServerIsLoadedAtTheNextStart() {
        // the manifest's upgrade address: localhost:8765
        val server = server("1.0.1", 8765)
        try {
            startActivity()
            // The first start still loads the builtin 1.0.0 while the upgrade runs in the
            // background.
            assertTrue(webView.lastLoadedUrl.contains("/packages/1.0.0/index.html"))
            settle(6)
            // After six seconds of app time, await polls until the downloaded 1.0.1 is current and
            // its success has been reported.
            assertTrue(await { AppContextInitializer.currentVersion() == "1.0.1" })
            assertTrue(await { ShadowLog.getLogsForTag("AnalyticsSdk").any { "name=>[h5_up_success]" in it.msg } })
            stopActivity()
            startActivity()
            // The installed upgrade is only loaded by the next activity start.
            assertTrue(webView.lastLoadedUrl.contains("/packages/1.0.1/index.html"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun packageWithAnotherMd5IsRefused() {
        val server = server("1.0.1")
        try {
            // Appending one byte makes the served zip's md5 differ from the one recorded when it
            // was packed.
            File(packages, "1.0.1.zip").appendBytes(byteArrayOf(0))
            // Installs the builtin 1.0.0 first, so there is a current version that the failed
            // upgrade must leave in place.
            BuiltinPackageManager(context).tryExtractPackage()
            val manager = UpgradeManager()
            // The base URL points at the port the server actually bound.
            manager.setUpgradeUrlBase("http://127.0.0.1:${server.port}/gametdxxl/blank")
            manager.startUpgrade(listener)
            settle(6)
            assertTrue(await { outcomes.isNotEmpty() })
            val failed = outcomes.single() as UpgradeFailedArgs
            assertEquals(UpgradeFailedArgs.FailedReason.DownloadFailed, failed.reason)
            // The failure's extra map names md5 mismatch as its type.
            assertEquals("md5 mismatch", (failed.extra as Map<*, *>)["type"])
            assertEquals("1.0.0", AppContextInitializer.currentVersion())
        } finally {
            server.stop()
        }
    }
}

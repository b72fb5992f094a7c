/*
 * Checks, through AppDriver's startActivity, what the launcher activity loads into its web view:
 * the installed package with its single "_ab_" bridge interface, and the address that a url
 * workflow names. UrlApplication takes that address from a shared companion field, so a test sets
 * it before each startActivity.
 */
package com.evdetia.eltedor.start

import app.component.ComponentBuilder
import app.core.ElteDorApplication
import app.identity.store.CounterStore
import app.launch.GameApp
import app.sdk.setup.AppSdkRegistry
import app.workflow.WorkflowSettings
import app.workflow.factory.WorkflowFactory
import com.evdetia.eltedor.platform.PlatformType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

class StartTest : AppDriver() {
    @Test
    fun startLoadsTheInstalledPackageWithTheBridge() {
        startActivity()
        // The platform name is appended as a query to the package's index page under the files
        // directory.
        assertTrue(webView.lastLoadedUrl, webView.lastLoadedUrl.matches(Regex("file:/.*/files/packages/1\\.0\\.0/index\\.html\\?platform=ApkBlank")))
        assertEquals(listOf("_ab_"), webView.interfaceNames)
        assertEquals(1, CounterStore.getInt("LaunchCount"))
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").any { "name=>[app_launch], args=>[{sdkInit=true}]" in it.msg })
    }

    /**
     * An application whose workflow is the "url" one.
     */
    class UrlApplication : ElteDorApplication() {
        companion object {
            /**
             * getDefaultSettings reads this field on every call, so whatever value it holds at
             * that call decides the address.
             */
            var url = ""
        }

        init {
            configureBuilder(ComponentBuilder(PlatformType.ApkBlank).apply {
                setSdkRegistry(AppSdkRegistry())
                setGameApp(GameApp())
            })
        }

        override fun getDefaultSettings(): WorkflowSettings = WorkflowFactory.workflowForUrl(url)
    }

    @Test
    @Config(application = UrlApplication::class)
    fun urlSettingLoadsThatAddressAndAnEmptyOneFails() {
        UrlApplication.url = "http://localhost:7456/game/"
        startActivity()
        assertEquals("http://localhost:7456/game/?platform=ApkBlank", webView.lastLoadedUrl)
        stopActivity()

        // With an empty address nothing is loaded, and the activity logs the failure instead.
        UrlApplication.url = ""
        startActivity()
        assertNull(webView.lastLoadedUrl)
        assertTrue(ShadowLog.getLogsForTag("ElteDorActivity").any { "load url fail" in it.msg })
    }
}

package com.evdetia.eltedor.start

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.args.EventBus
import app.bridge.WebBridge
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.activity.ElteDorActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Plays Android's part for the start and the tests: starts the launcher activity from the manifest
 * and talks to its page through `_ab_`, as the page would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
abstract class AppDriver {
    protected lateinit var controller: ActivityController<ElteDorActivity>

    protected val activity get() = controller.get()
    /**
     * The activity's WebView through its recording shadow, which keeps the scripts the app runs.
     */
    protected val webView get() = Shadow.extract<RecordingWebView>(activity.webView)
    /**
     * `_ab_` is the name the page calls the bridge by.
     */
    protected val bridge get() = webView.getJavascriptInterface("_ab_") as WebBridge

    protected open fun startActivity() {
        controller = Robolectric.buildActivity(ElteDorActivity::class.java).setup()
        // Runs what setup posted to the main looper before the test goes on.
        settle()
    }

    protected fun stopActivity() {
        controller.pause().stop().destroy()
    }

    protected fun topDialog(): AlertDialog? = activity.supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }?.dialog as? AlertDialog

    /**
     * Lets [seconds] of app time pass on the main thread.
     */
    protected open fun settle(seconds: Long = 0) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(seconds))
    }

    /**
     * Waits up to ten seconds for background work to post what [done] looks for.
     */
    protected fun await(done: () -> Boolean): Boolean {
        // 100 rounds of 100 ms make the ten seconds.
        repeat(100) {
            settle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    /**
     * Posts a request as the page does and gives the page's last answer to it.
     */
    protected fun post(target: String, invoke: String, params: Any? = "", rid: String = "1"): String? {
        // A refused post fails the test here rather than later at the answer.
        assertTrue(bridge.postRequest(request(target, invoke, params, rid)))
        settle()
        return answer(rid)
    }

    protected fun ok(rid: String, data: String = "true") = "window['_abr_'].dispatchResponse('$rid', true, '$data');"

    protected fun click(button: Int) {
        topDialog()!!.getButton(button).performClick()
        settle()
    }

    protected fun request(target: String, invoke: String, params: Any? = "", rid: String = "1"): String =
        JSON.toJSONString(mapOf("target" to target, "invoke" to invoke, "rid" to rid,
            "params" to (params as? String ?: JSON.toJSONString(params))))

    /**
     * The page's answers to [rid], in order: `dispatchResponse('rid', ok, 'data')`.
     */
    protected fun answers(rid: String): List<String> =
        webView.scripts.filter { it.startsWith("window['_abr_'].dispatchResponse('$rid', ") }

    /**
     * Null when the page got no answer.
     */
    protected fun answer(rid: String): String? = answers(rid).lastOrNull()

    protected fun events(target: String): List<String> =
        webView.scripts.filter { it.startsWith("window['_abr_'].onEvent('$target', ") }

    @After
    fun stopApp() {
        // Some tests stop the activity themselves, so it is destroyed only once.
        if (::controller.isInitialized && !activity.isDestroyed) {
            stopActivity()
        }
        // the bus outlives the test's application: the next test starts with none of its handlers
        EventBus::class.java.getDeclaredField("handlers").apply { isAccessible = true }
            .let { (it.get(EventBus) as MutableList<*>).clear() }
    }
}

package com.evdetia.eltedor.start

import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.bridge.WebBridge
import com.evdetia.eltedor.activity.ElteDorActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Starts the app and plays its steps, one per line of the STEPS property:
 *  - a bridge request as the page sends it ({"target":..,"invoke":..,"rid":..,"params":..}),
 *    sent with postRequest, or with sendRequest when it is written after "send:";
 *  - "agree", "cancel" or "link:#privacy" on the dialog on top;
 *  - "wait:<seconds>" lets that much app time pass; "restart" starts the activity again.
 * It prints the page loaded, the JavaScript interfaces, each return and each script evaluated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
open class StartRun {
    companion object {
        const val STEPS = "start.steps"
    }

    private lateinit var controller: ActivityController<ElteDorActivity>
    private var printedScripts = 0

    private val activity get() = controller.get()
    private val webView get() = Shadow.extract<RecordingWebView>(activity.webView)

    private fun settle(seconds: Long = 0) {
        val looper = ShadowLooper.shadowMainLooper()
        looper.idleFor(Duration.ofSeconds(seconds))
        // background work (HTTP, downloads) posts its answers back: give it time to land
        repeat(10) {
            Thread.sleep(100)
            looper.idle()
        }
        webView.scripts.drop(printedScripts).forEach { println("script: $it") }
        printedScripts = webView.scripts.size
    }

    private fun startActivity() {
        controller = Robolectric.buildActivity(ElteDorActivity::class.java).setup()
        printedScripts = 0
        settle()
        println("loaded: ${webView.lastLoadedUrl}")
        println("interfaces: ${webView.interfaceNames}")
        printDialog()
    }

    private fun topDialog(): AlertDialog? = activity.supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }?.dialog as? AlertDialog

    private fun printDialog() {
        val dialog = topDialog() ?: return
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text
        println("dialog: ${dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text}\n$message")
    }

    private fun click(dialog: Dialog?, button: Int) {
        (dialog as? AlertDialog)?.getButton(button)?.performClick() ?: println("no dialog")
    }

    private fun clickLink(href: String) {
        val text = topDialog()?.findViewById<TextView>(android.R.id.message) ?: return println("no dialog")
        val spanned = text.text as Spanned
        val link = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .firstOrNull { (it as? app.privacy.page.SpanHtmlPage.SpanClickHandler)?.span?.url == href }
            ?: return println("no link $href")
        link.onClick(text)
    }

    private fun play(step: String) {
        println("> $step")
        when {
            step == "agree" -> click(topDialog(), Dialog.BUTTON_POSITIVE)
            step == "cancel" -> click(topDialog(), Dialog.BUTTON_NEGATIVE)
            step.startsWith("link:") -> clickLink(step.removePrefix("link:"))
            step.startsWith("wait:") -> return settle(step.removePrefix("wait:").toLong())
            step == "restart" -> {
                controller.pause().stop().destroy()
                return startActivity()
            }
            else -> {
                val bridge = webView.getJavascriptInterface("_ab_") as WebBridge
                if (step.startsWith("send:")) {
                    println("sendRequest returned: ${bridge.sendRequest(step.removePrefix("send:"))}")
                } else {
                    println("postRequest returned: ${bridge.postRequest(step)}")
                }
                return settle()
            }
        }
        settle()
        printDialog()
    }

    @Test
    fun start() {
        startActivity()
        System.getProperty(STEPS, "").lines().filter { it.isNotBlank() }.forEach { play(it.trim()) }
    }
}

package com.evdetia.eltedor.start

import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Test

/**
 * Starts the app and plays its steps, one per line of the STEPS property:
 *  - a bridge request as the page sends it ({"target":..,"invoke":..,"rid":..,"params":..}),
 *    sent with postRequest, or with sendRequest when it is written after "send:";
 *  - "agree", "cancel" or "link:#privacy" on the dialog on top;
 *  - "wait:<seconds>" lets that much app time pass; "restart" starts the activity again.
 * It prints the page loaded, the JavaScript interfaces, each return and each script evaluated.
 */
open class StartRun : AppDriver() {
    companion object {
        const val STEPS = "start.steps"
    }

    private var printedScripts = 0

    /**
     * The parent's settle runs first. Then ten rounds of a 100 ms real sleep and a zero-second
     * settle add about one second of wall time. Only scripts not yet printed are shown.
     */
    override fun settle(seconds: Long) {
        super.settle(seconds)
        // background work (HTTP, downloads) posts its answers back: give it time to land
        repeat(10) {
            Thread.sleep(100)
            super.settle(0)
        }
        webView.scripts.drop(printedScripts).forEach { println("script: $it") }
        printedScripts = webView.scripts.size
    }

    override fun startActivity() {
        // Each start prints again from the first recorded script.
        printedScripts = 0
        super.startActivity()
        println("loaded: ${webView.lastLoadedUrl}")
        println("interfaces: ${webView.interfaceNames}")
        printDialog()
    }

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
        // The message must be Spanned; plain text makes this cast throw.
        val spanned = text.text as Spanned
        // Only SpanClickHandler spans are matched by url; other clickable spans are skipped.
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
            // wait and restart return before the common settle and printDialog: wait settles
            // itself, and restart prints the dialog through startActivity.
            step.startsWith("wait:") -> return settle(step.removePrefix("wait:").toLong())
            step == "restart" -> {
                stopActivity()
                return startActivity()
            }
            else -> {
                if (step.startsWith("send:")) {
                    println("sendRequest returned: ${bridge.sendRequest(step.removePrefix("send:"))}")
                } else {
                    println("postRequest returned: ${bridge.postRequest(step)}")
                }
                // After a request only the scripts from settle are printed, not the dialog.
                return settle()
            }
        }
        settle()
        printDialog()
    }

    @Test
    fun start() {
        startActivity()
        // Blank lines are skipped and each step is trimmed. With the property unset, only the
        // start is played.
        System.getProperty(STEPS, "").lines().filter { it.isNotBlank() }.forEach { play(it.trim()) }
    }
}

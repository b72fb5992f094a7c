/*
 * Tests the privacy dialog shown at activity start. Agreeing stores the choice under
 * privacyDialog.show and keeps the dialog away on later starts. Cancelling stores a refusal and
 * posts ExitApp. The links in the page open the agreement and policy pages. title and message read
 * the topmost showing AlertDialog.
 */
package app.sdk.privacy

import android.app.Dialog
import android.text.Spanned
import android.widget.TextView
import app.args.EventBus
import app.core.ElteDorApplication
import app.identity.store.CounterStore
import app.privacy.page.PrivacyPolicyPage
import app.privacy.page.SpanHtmlPage
import com.evdetia.eltedor.start.AppDriver
import com.evdetia.eltedor.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PrivacyTest : AppDriver() {
    private val choice = "privacyDialog.show"

    private fun title() = topDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    private fun message() = topDialog()!!.findViewById<TextView>(android.R.id.message)!!

    @Test
    fun agreeingIsRememberedAndTheDialogStaysAway() {
        startActivity()
        assertEquals("User Agreement and Privacy Policy", title())
        click(Dialog.BUTTON_POSITIVE)
        assertNull(topDialog())
        // The agreement is stored as true.
        assertTrue(CounterStore.getBoolean(choice))

        stopActivity()
        startActivity()
        assertNull(topDialog())
    }

    @Test
    fun cancellingStoresTheRefusalAndPostsExitApp() {
        startActivity()
        // the application answers ExitApp by ending the process
        EventBus.unregister(ElteDorApplication.Instance)
        val exits = mutableListOf<String>()
        // exits collects ExitApp events in place of the application's handler.
        EventUtils.onEvent("ApplicationEvents.ExitApp") { exits.add(it.name) }
        click(Dialog.BUTTON_NEGATIVE)
        assertEquals(1, exits.size)
        // The default of true makes this prove that false was stored, not that nothing was.
        assertFalse(CounterStore.getBoolean(choice, true))
    }

    @Test
    fun pagesAreFilledInAndTheirLinksAndShowPrivacyOpenThem() {
        startActivity()
        val text = message().text as Spanned
        assertTrue(text.toString(), text.startsWith("Welcome to Gametdxxl.") && "Questions: privacy@example.com" in text)
        // No % remains, so every marker in the text was filled in.
        assertFalse(text.contains('%'))
        val links = text.getSpans(0, text.length, SpanHtmlPage.SpanClickHandler::class.java)
        assertEquals(listOf("#agreement", "#privacy"), links.map { it.span.url })

        // links[1] is #privacy, and clicking it opens the policy page over the first dialog.
        links[1].onClick(message())
        settle()
        assertEquals("Privacy Policy", title())
        assertTrue(message().text.startsWith("Privacy Policy of Gametdxxl"))
        click(Dialog.BUTTON_POSITIVE)
        links[0].onClick(message())
        settle()
        assertEquals("User Agreement", title())
        // Each closed page returns to the dialog below it, so three positive clicks are needed:
        // the policy, the agreement, then the main dialog.
        click(Dialog.BUTTON_POSITIVE)
        click(Dialog.BUTTON_POSITIVE)
        assertNull(topDialog())

        // After agreeing, showPrivacy answers true and brings the main dialog back.
        assertEquals(ok("1"), post("Android", "showPrivacy"))
        assertEquals("User Agreement and Privacy Policy", title())
        // a page with no activity has no content
        assertEquals("", PrivacyPolicyPage().buildContent().toString())
    }
}

/*
 * Shows a confirm-style PrivacyDialog on the starting page's activity and returns quietly when
 * that page has no activity.
 */
package app.page

import app.privacy.page.Page
import com.evdetia.eltedor.ui.privacy.PrivacyDialog
import com.evdetia.eltedor.ui.privacy.PrivacyDialogStyle

class PrivacyPageAction : PageAction() {
    /**
     * Must be assigned before perform, which hands it to the dialog; reading it unset throws.
     */
    lateinit var page: Page

    override fun perform(pageFrom: Page) {
        val pageActivity = pageFrom.getActivity() ?: return
        PrivacyDialog(PrivacyDialogStyle.Confirm).show(
            this.page, pageActivity.supportFragmentManager
        )
    }
}

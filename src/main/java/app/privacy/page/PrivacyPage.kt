/*
 * Top-level privacy page: its main HTML links "#privacy" and "#agreement" open the policy and
 * agreement pages through PrivacyPageAction, two template variables come from string resources,
 * and showing or hiding the page is reported to an optional listener.
 */
package app.privacy.page

import app.page.PrivacyPageAction
import com.chuanqu.gametdxxl.R

class PrivacyPage: SpanHtmlPage() {

    init {
        titleRes = R.string.oppo_user_protocol_and_privacy_policy
        contentFile = "sg/privacy/main.html"
        // Keys must equal the link href in main.html exactly, since SpanHtmlPage matches on the
        // URLSpan url.
        registerSpan(
            "#privacy",
            PrivacyPageAction().apply {
                page = PrivacyPolicyPage().apply {
                    addTranslator(this@PrivacyPage)
                }
            }
        )
        registerSpan(
            "#agreement",
            PrivacyPageAction().apply {
                page = AgreementPage().apply {
                    addTranslator(this@PrivacyPage)
                }
            }
        )
        putVariable("appName", ResourceTemplateVar(R.string.app_name))
        putVariable("mailTo", ResourceTemplateVar(R.string.oppo_privacy_polices_mail_to))
    }

    override fun onShow() {
        super.onShow()
        listener?.onVisibilityChanged(true)
    }

    override fun onHide() {
        super.onHide()
        listener?.onVisibilityChanged(false)
    }

    fun interface VisibilityListener {
        /**
         * Receives true from onShow and false from onHide.
         */
        fun onVisibilityChanged(isAccepted: Boolean)
    }

    private var listener: VisibilityListener? = null

    fun setListener(listener: VisibilityListener) {
        this.listener = listener
    }

}

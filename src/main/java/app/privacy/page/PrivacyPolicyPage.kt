/*
 * Span-enabled page that loads the privacy policy HTML asset and its title.
 */
package app.privacy.page

import com.chuanqu.gametdxxl.R

class PrivacyPolicyPage : SpanHtmlPage() {
    init {
        titleRes = R.string.oppo_privacy_polices
        contentFile = "sg/privacy/privacy.html"
    }
}

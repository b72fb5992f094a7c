/*
 * Span-enabled page that loads the agreement HTML asset and its title.
 */
package app.privacy.page

import com.chuanqu.gametdxxl.R

class AgreementPage : SpanHtmlPage() {
    init {
        titleRes = R.string.oppo_user_protocol
        contentFile = "sg/privacy/agreement.html"
    }
}

/*
 * Takes a WebView workflow's source URL from the "url" config, else a fixed default.
 */
package app.workflow

import com.evdetia.eltedor.workflow.WebViewWorkflow

class DefaultWebViewWorkflow : WebViewWorkflow() {
    private val defaultUrl = "http://192.168.50.105:7456"
    override fun getSourceUrl() = findConfig("url", defaultUrl) as? String ?: defaultUrl
}

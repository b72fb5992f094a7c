package com.evdetia.eltedor.start

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView, keeping the names of its JavaScript interfaces and every script it was
 * given, in order.
 */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val interfaceNames = mutableListOf<String>()
    /**
     * A synchronized list, so a script can be added from another thread while StartRun copies it.
     */
    val scripts = java.util.Collections.synchronizedList(mutableListOf<String>())

    @Implementation
    override fun addJavascriptInterface(obj: Any, name: String) {
        interfaceNames.add(name)
        // Still passed on to ShadowWebView, so its own bookkeeping of the interface keeps working.
        super.addJavascriptInterface(obj, name)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }
}

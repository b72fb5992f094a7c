package app.identity

import android.net.Uri

/**
 * Resolves a workflow's source url into the url to load, telling the page its platform.
 */
open class WorkflowBase(private val url: String) {
    private var platform = ""

    fun setPlatform(platform: String) {
        this.platform = platform
    }

    fun resolve(): String {
        // An empty platform leaves the url unparsed.
        if (platform.isEmpty()) {
            return url
        }
        // Existing query parameters stay; "?x=1" with platform "p" becomes "?x=1&platform=p".
        return Uri.parse(url).buildUpon().appendQueryParameter("platform", platform).build().toString()
    }
}

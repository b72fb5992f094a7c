/*
 * Template value read from a string resource, or defaultValue when the page has no activity.
 */
package app.privacy.page

class ResourceTemplateVar(
        private val resourceId: Int,
        private val defaultValue: String = "") : TemplateRenderer.PageValue {

    override fun resolve(page: TemplateRenderer): String {

        return page.getActivity()?.getString(resourceId) ?: defaultValue
    }

}

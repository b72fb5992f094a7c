/*
 * Template value that resolves to a fixed string, whatever the page.
 */
package app.privacy.page

class ConstantTemplateVar(private val templateVar:String) : TemplateRenderer.PageValue {


    override fun resolve(page: TemplateRenderer): String {
        return templateVar
    }
}

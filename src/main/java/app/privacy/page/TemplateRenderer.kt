/*
 * Page base that fills %key% placeholders from registered PageValue resolvers, then applies added
 * ContentFilter translators in insertion order.
 */
package app.privacy.page

abstract class TemplateRenderer: Page(), ContentFilter {
    interface PageValue {
        fun resolve(page: TemplateRenderer): String
    }

    /**
     * A HashMap gives no fixed order, so a resolved value that itself contains another %key% may
     * or may not be replaced later.
     */
    private val variables = HashMap<String, PageValue>()
    private val translators = ArrayList<ContentFilter>()

    fun addTranslator(templateTranslator: ContentFilter) {
        translators.add(templateTranslator)
    }

    fun putVariable(key: String, value: PageValue) {
        variables[key] = value
    }

    fun putAllVariables(vars: HashMap<String, PageValue>) {
        variables.putAll(vars)
    }

    override fun transform(inputContent: String): String {
        var content = inputContent
        // Replace every %key% placeholder, then pass the result through the translators
        for (varRule in variables) {
            // For key "name" the marker is "%name%"; replace substitutes every occurrence with one
            // resolved value.
            val varKey = "%${varRule.key}%"
            // Skips resolving values whose placeholder is absent.
            if (content.contains(varKey)) {
                content = content.replace(
                    varKey,
                    varRule.value.resolve(this)
                )
            }
        }

        for (translator in translators) {
            content = translator.transform(content)
        }

        return content
    }
}

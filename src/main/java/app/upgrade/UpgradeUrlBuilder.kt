/*
 * Builds an upgrade URL from the "upgrade.template" string in the metadata Bundle, replacing each
 * %name% placeholder with its registered AttributeGetter's value. Three names are preset.
 * registerTranslator and setStaticAttribute add or replace getters and affect only builds made
 * after them.
 */
package app.upgrade

import android.os.Bundle
import android.util.Log

class UpgradeUrlBuilder(
    private val metadata: Bundle?
) {
    companion object {
        private const val TAG = "UpgradeUrlBuilder"
    }

    // Data
    private val attributeTranslators = hashMapOf<String, AttributeGetter>(
        "appTag" to MetadataAttributeGetter(metadata, "commonApp"),
        "platformTag" to MetadataAttributeGetter(metadata, "commonPlatform"),
        "upgrade.host" to MetadataAttributeGetter(metadata, "unknown.upgrade-host.com")
    )

    // Common
    private fun resolveTemplate(template: String): String? {
        try {
            var result = template
            for (entry in attributeTranslators) {
                val target = "%${entry.key}%"
                if (result.contains(target)) {
                    result = result.replace(target, entry.value.getAttribute(entry.key))
                }
            }
            return result
        } catch (exception: Exception) {
            Log.e(TAG, "finalizeUpgradeUriTemplate: template=>[$template]", exception)
        }
        return null
    }

    // Functions
    fun registerTranslator(name: String, attributeGetter: AttributeGetter) {
        attributeTranslators[name] = attributeGetter
    }

    fun setStaticAttribute(name: String, value: String) {
        registerTranslator(name, StaticAttributeGetter(value))
    }

    fun build(defaultUrl: String = ""): String {
        var result = defaultUrl
        metadata?.let {
            val upgradeUriTemplate = it.getString("upgrade.template", defaultUrl)
            // If substitution throws, defaultUrl is returned instead of a partial result. Without
            // metadata, defaultUrl is returned unchanged.
            result = resolveTemplate(upgradeUriTemplate) ?: return defaultUrl
        }
        Log.i(TAG, "build: Upgrade Url => [$result]")
        return result
    }
}

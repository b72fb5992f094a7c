package app.upgrade

import android.os.Bundle

/**
 * The meta-data value of the attribute's name, or the default when there is none.
 */
class MetadataAttributeGetter(
    private val metadata: Bundle?,
    private val defaultValue: String
) : AttributeGetter {
    /**
     * A missing bundle, a missing key or a non-string value all give the default.
     */
    override fun getAttribute(name: String): String = metadata?.getString(name) ?: defaultValue
}

package app.network.mediatype

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Names a media type for any non-empty content.
 */
open class BaseMediaTypeScanner(mediaTypeString: String) {
    /**
     * Parsed once at construction; a malformed string throws IllegalArgumentException here.
     */
    private val mediaType = mediaTypeString.toMediaType()

    open fun matchesContent(content: String): Boolean = content.isNotEmpty()

    fun mediaType(): MediaType = mediaType
}

/*
 * Picks an OkHttp media type for a body string: the first listed scanner that matches wins,
 * otherwise plain text.
 */
package app.network.mediatype

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

class MediaTypeResolver {

    fun resolve(content: String):MediaType{
        for(scanner in mediaTypeScanners){
            if(scanner.matchesContent(content)) return scanner.mediaType()
        }

        return defaultMediaType
    }

    companion object{
        /**
         * JSON is listed first, so bodies starting with "{" or "[" match it before plain text is
         * tried.
         */
        private val mediaTypeScanners = listOf(HeadCharacteristicScanner("application/json;charset=utf-8", listOf("{", "[")), BaseMediaTypeScanner("text/plain;charset=utf-8"))
        private val defaultMediaType = "text/plain;charset=utf-8".toMediaType()
    }
}

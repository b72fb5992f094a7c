/*
 * Computes a file's MD5 by streaming it in 8 KB chunks, so large files are never held in memory
 * whole.
 */
package app.identity

import java.io.File
import java.security.MessageDigest

object FileHashUtils {
    /**
     * The file's md5 as 32 lowercase hex characters.
     */
    fun computeHash(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each digest byte becomes two zero-padded hex digits, giving 16 bytes as 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}

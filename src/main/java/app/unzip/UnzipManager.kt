/*
 * Extracts a zip stream into a destination directory that is first emptied or created, and records
 * each step in an UnzipReport. unzip calls prepareDirectory, then reads entries one by one and
 * hands each to copyEntry, which maps the name through resolveEntry and writes the entry's bytes
 * to a file. An exception on any entry stops the whole extraction and returns false. The report
 * first gets start, then DestDirError, Completed or an unzipFailed call.
 */
package app.unzip

import android.util.Log
import com.evdetia.eltedor.utils.zip.UnzipReport
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class UnzipManager {

    /**
     * Returns true only when the directory exists and lists no files afterwards. An existing one
     * is deleted recursively and recreated with mkdir, which works because its parent already
     * exists; a missing one is created with mkdirs.
     */
    private fun prepareDirectory(dir: File): Boolean {
        with(dir) {
            if (exists()) {
                Log.d(TAG, "makeSureDirExistAndClean: dir exist! delete recursively! dir=>[$path]")
                // If the recursive delete leaves files behind, the listing below is not empty and
                // preparation fails.
                deleteRecursively()
                mkdir()
            } else {
                Log.d(TAG, "makeSureDirExistAndClean: dir not exist! make it recursively! dir=>[$path]")
                mkdirs()
            }
            if (!exists()) {
                Log.e(TAG, "makeSureDirExistAndClean: dir not exist! make sure fail! dir=>[$path]")
            } else {
                val allFiles = list()
                if (allFiles == null || allFiles.isEmpty()) {
                    Log.d(TAG, "makeSureDirExistAndClean: make sure dir success! dir=>[$path]")
                    return true
                } else {
                    Log.e(TAG, "makeSureDirExistAndClean: dir not clean! make sure fail! allFiles=>[${allFiles.joinToString(",")}]")
                }
            }
        }
        return false
    }

    fun unzip(
        packageInputStream: InputStream,
        destinationDir: File,
        report: UnzipReport): Boolean {
        try {
            report.start()
            // On failure the stream is never read, and the report gets DestDirError rather than
            // unzipFailed.
            if (!prepareDirectory(destinationDir)) {
                report.updateState(UnzipReport.State.DestDirError)
                return false
            }
            // use closes the ZipInputStream, and with it the caller's input stream, on every exit,
            // including the early return on a failed entry.
            with(ZipInputStream(packageInputStream)) { use {
                while (true) {
                    // getNextEntry moves the stream to the start of the next entry's data and
                    // returns null after the last entry.
                    val zipEntry: ZipEntry? = getNextEntry()
                    zipEntry ?: break
                    // A failing entry, including one rejected by resolveEntry, is logged and told
                    // to the report's listener, and the unzip fails: the package is incomplete.
                    try {
                        copyEntry(this, zipEntry, destinationDir, report)
                    } catch (e: Exception) {
                        Log.e(TAG, "unzipPackage: copy file fail! file=>[${zipEntry.name}]", e)
                        report.unzipFailed(zipEntry.name, e.message ?: "copy file fail")
                        return false
                    }
                }
            } }
            // Completed is reported only when every entry was extracted.
            report.updateState(UnzipReport.State.Completed)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "unzipPackage: unzip error! destDir=>[${destinationDir.path}]", e)
            report.unzipFailed("", e.message ?: "unzip error")
        }
        return false
    }

    /**
     * Directory entries only create folders and are not added to the report. File entries replace
     * any existing file at the resolved path.
     */
    private fun copyEntry(
        zipStream: ZipInputStream,
        zipEntry: ZipEntry,
        destinationDir: File,
        report: UnzipReport) {

        val entryName = zipEntry.name
        if (zipEntry.isDirectory()) {
            resolveEntry(destinationDir, entryName).mkdirs()
        } else {
            val destFile = resolveEntry(destinationDir, entryName)
            // If the file already exists, its parent does too, so only the else branch has to
            // create parent folders.
            if (destFile.exists()) {
                destFile.delete()
            } else {
                val parentDir = destFile.parentFile // check for parent dirs
                if (parentDir != null) {
                    if (!parentDir.exists()) { // if parent dir folder does not exist yet
                        parentDir.mkdirs() // make sure to create it
                    }
                }
            }

            // copyTo stops at the end of the current entry, because a ZipInputStream signals end
            // of data there and not at the end of the archive.
            destFile.outputStream().use { fileOutStream ->
                zipStream.copyTo(fileOutStream)
            }
            // A missing file is only logged; the entry is still added to the report below.
            if (!destFile.exists()) {
                Log.e(TAG, "unzipPackage: unzip file fail! file NOT exist! path=>[${destFile.path}]")
            }
            report.addFile(entryName, destFile)
            zipStream.closeEntry()
        }
    }

    // resolves an entry name and rejects names that point outside the destination directory
    private fun resolveEntry(destinationDir: File, entryName: String): File {
        val file = destinationDir.resolve(entryName)
        // canonicalPath removes ".." segments and follows links, so both paths are compared in
        // their real form.
        val rootPath = destinationDir.canonicalPath
        val filePath = file.canonicalPath
        // For destination /data/pkg, the entry "../x" becomes /data/x and is rejected. Appending
        // the separator stops a sibling such as /data/pkg2/a from passing as a prefix match.
        if (filePath != rootPath && !filePath.startsWith(rootPath + File.separator)) {
            throw IOException("zip entry is outside of the destination dir: $entryName")
        }
        return file
    }

    companion object {
        private const val TAG = "UnzipManager"
    }
}

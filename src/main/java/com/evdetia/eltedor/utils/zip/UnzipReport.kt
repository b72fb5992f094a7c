package com.evdetia.eltedor.utils.zip

import app.identity.FileHashUtils
import app.unzip.FileEntry
import java.io.File

/**
 * What one unzip produced, and the check of those files against a package's file list.
 */
class UnzipReport {
    enum class State {
        Idle,
        Started,
        DestDirError,
        Completed,
    }

    interface Listener {
        fun onCheckFailed(fileInfo: FileEntry, error: String)

        fun onUnzipFailed(fileInfo: FileEntry, error: String)
    }

    /**
     * Whether the package lists its files; a package that lists none passes the check unchecked.
     */
    var hasFiles = false
    var listener: Listener? = null
    var state = State.Idle
        private set

    /**
     * Keyed by entry name, as checkFiles looks files up. A repeated name keeps the last file.
     */
    private val files = LinkedHashMap<String, File>()

    private fun entry(name: String) = FileEntry().apply { this.name = name }

    fun start() {
        // A report can be reused: each start forgets the previous unzip's files.
        files.clear()
        state = State.Started
    }

    fun updateState(newState: State) {
        state = newState
        if (newState == State.DestDirError) {
            // Told as a failure of the whole package, with an empty entry name.
            unzipFailed("", "destination dir error")
        }
    }

    fun addFile(name: String, file: File) {
        // A missing file is told now and kept out of files, so checkFiles finds it missing as
        // well.
        if (!file.exists()) {
            unzipFailed(name, "file not exist")
            return
        }
        files[name] = file
    }

    /**
     * Tells the listener that the file [name] (empty for the whole package) could not be unzipped.
     */
    fun unzipFailed(name: String, error: String) {
        listener?.onUnzipFailed(entry(name), error)
    }

    /**
     * True when the unzip completed and every listed file is there with its md5; each file that
     * fails is told to the listener.
     */
    fun checkFiles(expected: List<FileEntry>): Boolean {
        // An unfinished or failed unzip never passes, even against an empty list.
        if (state != State.Completed) return false
        if (!hasFiles) return true
        // Every entry is checked rather than stopping at the first failure, so the listener hears
        // of each one.
        var passed = true
        for (fileInfo in expected) {
            val file = files[fileInfo.name]
            if (file == null) {
                listener?.onCheckFailed(fileInfo, "file missing")
                passed = false
            } else if (fileInfo.md5.isNotEmpty() && !FileHashUtils.computeHash(file).equals(fileInfo.md5, true)) {
                listener?.onCheckFailed(fileInfo, "md5 mismatch")
                passed = false
            }
        }
        return passed
    }
}

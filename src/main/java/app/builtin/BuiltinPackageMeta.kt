package app.builtin

import app.unzip.FileEntry

/**
 * The builtin package's meta asset: {"version": ..., "files": [{"name": ..., "md5": ...}]}.
 */
class BuiltinPackageMeta {
    var version: String = ""
    /**
     * Empty when the meta lists no files; toString prints only the count.
     */
    var files: List<FileEntry> = emptyList()

    override fun toString(): String = "BuiltinPackageMeta(version=$version, files=${files.size})"
}

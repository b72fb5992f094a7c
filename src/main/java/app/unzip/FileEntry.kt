package app.unzip

/**
 * One file of a package: its path in the zip and its md5.
 */
class FileEntry {
    /**
     * Both fields default to empty strings, not null.
     */
    var name: String = ""
    var md5: String = ""

    override fun toString(): String = "FileEntry(name=$name, md5=$md5)"
}

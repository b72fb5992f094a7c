package app.builtin

import app.unzip.FileEntry

/**
 * The latest package the upgrade server offers: its version, the zip's md5 and the files in it.
 */
class PackageUpgradeContext {
    var version: String = ""
    /**
     * The md5 of the whole zip; each file's own md5 is in files.
     */
    var md5: String = ""
    var files: List<FileEntry> = emptyList()

    /**
     * The zip of this version under the upgrade base, e.g. "<base>/1.0.1.zip".
     */
    fun getPackageUrl(base: String): String = "$base/$version.zip"

    override fun toString(): String = "PackageUpgradeContext(version=$version, md5=$md5, files=${files.size})"
}

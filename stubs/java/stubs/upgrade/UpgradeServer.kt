/*
 * Stand-in for the upgrade server (an outside service): serves a folder over HTTP on this
 * machine, and packs an H5 package into it the way the app's UpgradeManager reads it:
 * <prefix>/packages/upgrade.json and <prefix>/packages/<version>.zip.
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.upgrade.UpgradeServerKt \
 *       -Dexec.args="<root dir> <port> <prefix> <version> <package source dir>"
 */
package stubs.upgrade

import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UpgradeServer(private val root: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int
        get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val file = File(root, path).canonicalFile
            val inRoot = file.path.startsWith(root.canonicalPath + File.separator)
            if (exchange.requestMethod == "GET" && inRoot && file.isFile) {
                val bytes = file.readBytes()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
    }

    fun start(): UpgradeServer = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        private fun md5(bytes: ByteArray) =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

        /**
         * Zips the files of [source] as package [version] under [prefix] and writes its
         * upgrade.json; returns the packages dir.
         */
        fun pack(root: File, prefix: String, version: String, source: File): File {
            val packages = File(root, "$prefix/packages").apply { mkdirs() }
            val sources = source.walkTopDown().filter { it.isFile }.sortedBy { it.path }.toList()
            val zip = File(packages, "$version.zip")
            ZipOutputStream(zip.outputStream()).use { out ->
                for (file in sources) {
                    out.putNextEntry(ZipEntry(file.relativeTo(source).invariantSeparatorsPath))
                    out.write(file.readBytes())
                    out.closeEntry()
                }
            }
            val files = sources.map { mapOf("name" to it.relativeTo(source).invariantSeparatorsPath, "md5" to md5(it.readBytes())) }
            val latest = mapOf("version" to version, "md5" to md5(zip.readBytes()), "files" to files)
            File(packages, "upgrade.json").writeText(JSON.toJSONString(mapOf("code" to 200, "data" to mapOf("latest" to latest))))
            return packages
        }
    }
}

fun main(args: Array<String>) {
    require(args.size == 5) { "usage: <root dir> <port> <prefix> <version> <package source dir>" }
    val root = File(args[0])
    UpgradeServer.pack(root, args[2], args[3], File(args[4]))
    val server = UpgradeServer(root, args[1].toInt()).start()
    println("upgrade server: http://127.0.0.1:${server.port}/${args[2]}/packages/upgrade.json")
    Thread.currentThread().join()
}

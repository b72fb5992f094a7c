package com.evdetia.eltedor.start

import kotlin.system.exitProcess
import org.junit.runner.JUnitCore

/**
 * The start command: Robolectric plays Android's part. It starts the application and the launcher
 * activity from the manifest and then plays the page with the steps given as arguments (see
 * StartRun), e.g.
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.evdetia.eltedor.start.StartLauncher -Drobolectric.usePreinstrumentedJars=false \
 *       -Dexec.args="'{\"target\":\"Android\",\"invoke\":\"getDeviceName\",\"rid\":\"1\",\"params\":\"\"}'"
 */
object StartLauncher {
    @JvmStatic
    fun main(args: Array<String>) = launch(StartRun::class.java, args)

    fun launch(run: Class<out StartRun>, args: Array<String>) {
        // StartRun reads its steps from this property, one per line, because runClasses takes only
        // classes. An argument that holds a newline becomes several steps.
        System.setProperty(StartRun.STEPS, args.joinToString("\n"))
        val result = JUnitCore.runClasses(run)
        // runClasses reports failures only in the returned Result, so they are printed here.
        result.failures.forEach { println("FAILED: ${it.testHeader}\n${it.trace}") }
        // Robolectric's main thread is not a daemon: without an exit the JVM never ends.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

package com.obmemex.nowplayer.run

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** `mvn -q test-compile exec:exec@run-app`: runs LaunchApp (the app under Robolectric) outside surefire. */
object AppMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().apply { addListener(PrintUncaught()) }.run(LaunchApp::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful() && result.runCount > 0) 0 else 1)
    }
}

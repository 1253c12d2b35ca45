package com.obmemex.nowplayer.run

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Listens to a test run (surefire's `listener`, and AppMain's run): a thread's uncaught exception is printed, as
 * the JVM does by default. Crashlytics passes it on to the default handler and, with none, ends the JVM untold.
 */
class PrintUncaught : RunListener() {
    override fun testRunStarted(description: Description?) =
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: ${e.stackTraceToString()}") }
}

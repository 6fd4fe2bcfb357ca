/*
 * Checks that AppExit.close(null) ends the whole process with status 0 by running AppExitMain in a
 * child JVM and reading its exit code.
 */
package com.zenbevio.lifecycle

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

class AppExitTest {
    @Test
    fun closeEndsTheProcessWithStatusZero() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Uses this JVM's java binary and classpath, so the child can load AppExitMain.
        val child = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), AppExitMain::class.java.name)
            .inheritIO()
            .start()

        assertEquals(0, child.waitFor())
    }
}

/**
 * Closes the app; were close to return, the process would end with status 3.
 */
object AppExitMain {
    @JvmStatic
    fun main(args: Array<String>) {
        AppExit.close(null)
        System.exit(3)
    }
}

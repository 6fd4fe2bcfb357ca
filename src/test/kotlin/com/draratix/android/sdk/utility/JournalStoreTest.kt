/*
 * Tests JournalStore's save, load and delete against a file named "journal" in the app's files
 * directory. A ClientErrorController stub records every reported error type. A clean round trip
 * must report nothing. A corrupt file must load as an empty object and report exactly one
 * FailureToLoad.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.analytics.ClientErrorController
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JournalStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val reported = mutableListOf<ErrorType>()
    private val store = JournalStore("journal", object : ClientErrorController {
        override suspend fun reportError(type: ErrorType, message: String, severity: Int) {
            reported += type
        }
    })

    @Test
    fun savesLoadsAndDeletes() = runBlocking {
        assertTrue(store.saveJournal(context, """{"a":1}"""))
        assertEquals(1, store.loadJournal(context).getInt("a"))

        assertTrue(store.deleteJournal(context))
        // After delete, loading returns an empty object rather than failing.
        assertEquals(0, store.loadJournal(context).length())
        assertTrue(reported.isEmpty())
    }

    @Test
    fun corruptJournalIsReportedAndLoadsEmpty() = runBlocking {
        // Writes invalid JSON straight to the store's file, bypassing saveJournal.
        File(context.filesDir, "journal").writeText("{not json")

        assertFalse(store.loadJournal(context).keys().hasNext())
        assertEquals(listOf(ErrorType.HYPRErrorTypeFailureToLoad), reported)
    }
}

/*
 * Stores a journal string as a private file in the app's files directory, reads it back as a
 * JSONObject and deletes it, all on the IO dispatcher. Saving and deleting return a Boolean for
 * success. Loading returns an empty JSONObject when the file is missing or cannot be read or
 * parsed; only that failure path logs and reports a client error.
 */
package com.draratix.android.sdk.utility

import android.content.Context

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import com.draratix.android.sdk.analytics.ClientErrorController

/**
 * Save the cache journal to storage
 *
 * @property journalName the file name to store the journal under
 * @param clientErrorController used to report client errors
 */
internal class JournalStore(
    private val journalName: String,
    private val clientErrorController: ClientErrorController
) : JournalStorage {

    override suspend fun saveJournal(context: Context, journal: String) = withContext(Dispatchers.IO) {
        try {
            // MODE_PRIVATE replaces any existing file, so each save overwrites the whole journal
            // instead of appending to it.
            context.openFileOutput(journalName, Context.MODE_PRIVATE).use {
                it.write(journal.toByteArray())
            }
            true
        } catch (e: Exception) {
            DraraTixLog.d("Exception writing cache journal to disk")
            false
        }
    }

    override suspend fun deleteJournal(context: Context) = withContext(Dispatchers.IO) {
        val file = File(context.filesDir, journalName)
        // The delete result is the return value. It is false if the file was missing or could not
        // be removed.
        file.delete()
    }

    override suspend fun loadJournal(context: Context): JSONObject = withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, journalName)

            if (!file.exists()) {
                return@withContext JSONObject()
            }

            file.inputStream().bufferedReader().use {
                JSONObject(it.readText())
            }
        } catch (e: Exception) {
            val errorMessage = "Error loading $journalName from disk."
            DraraTixLog.e(errorMessage)
            clientErrorController.reportError(ErrorType.HYPRErrorTypeFailureToLoad, errorMessage, 2)

            return@withContext JSONObject()
        }
    }
}

/*
 * Saves, deletes and loads the journal text for a context; save and delete return whether they
 * succeeded.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import org.json.JSONObject

/**
 * Keeps the cache journal in the app's storage.
 */
interface JournalStorage {
    suspend fun saveJournal(context: Context, journal: String): Boolean

    suspend fun deleteJournal(context: Context): Boolean

    suspend fun loadJournal(context: Context): JSONObject
}

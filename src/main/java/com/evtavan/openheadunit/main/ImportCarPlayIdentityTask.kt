/*
 * Reads each picked Uri fully into memory and rejects the whole batch if any file cannot be opened
 * or is over the size limit. Otherwise it hands the bytes to the PEM loader. Only a
 * PrivateKeyPayload result is saved as certificates, and every result is returned.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.net.Uri
import unnamed.KeyLoadResult

/**
 * Import CarPlay identity certificates.
 */
internal class ImportCarPlayIdentityTask(
    private val uris: List<Uri>,
    private val fragment: SettingsFragment,
    private val appContext: Context,
) {
    // The same read, size check and save as readCarPlayIdentity, which does the work.
    suspend fun run(): KeyLoadResult = readCarPlayIdentity(uris, fragment.androidBase64, appContext)
}

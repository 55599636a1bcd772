/*
 * Reads each picked Uri fully into memory and rejects the whole batch if any file cannot be opened
 * or is over the size limit. Otherwise it hands the bytes to the PEM loader. Only a
 * PrivateKeyPayload result is saved as certificates, and every result is returned.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.net.Uri
import java.io.FileNotFoundException
import unnamed.InvalidKeyFiles
import unnamed.KeyLoadResult
import unnamed.PemKeyLoader
import unnamed.PrivateKeyPayload
import unnamed.WifiBandCapability

/**
 * Import CarPlay identity certificates.
 */
internal class ImportCarPlayIdentityTask(
    private val uris: List<Uri>,
    private val fragment: SettingsFragment,
    private val appContext: Context,
) {
    suspend fun run(): KeyLoadResult {
        val payload = uris.map { uri ->
            try {
                appContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: FileNotFoundException) {
                null
            } catch (e: SecurityException) {
                null
            }
        }
        // Every file must be readable and at most 64 KiB.
        if (payload.any { it == null || it.size > 64 * 1024 }) return InvalidKeyFiles
        // Nulls were already rejected above, so filterNotNull only narrows the type and drops
        // nothing.
        return PemKeyLoader.loadKeyFromBlocks(payload.filterNotNull(), fragment.androidBase64)
            .also { if (it is PrivateKeyPayload) WifiBandCapability.saveCertificates(appContext, it) }
    }
}

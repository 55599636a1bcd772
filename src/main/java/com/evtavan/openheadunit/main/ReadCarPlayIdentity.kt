/*
 * Reads each picked document on the IO dispatcher and rejects the whole set if any file can't be
 * opened or is larger than 65536 bytes. Otherwise the byte blocks go to PemKeyLoader with the
 * given Base64 decoder. Only a PrivateKeyPayload result is saved through WifiBandCapability, but every
 * result is returned.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.net.Uri
import java.io.FileNotFoundException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.InvalidKeyFiles
import unnamed.KeyLoadResult
import unnamed.PemKeyLoader
import unnamed.PrivateKeyPayload
import unnamed.WifiBandCapability

internal suspend fun readCarPlayIdentity(
    uris: List<Uri>,
    base64: (String) -> ByteArray,
    appContext: Context,
): KeyLoadResult =
    withContext(Dispatchers.IO) {
        // A null stream gives a null block, which the size check treats as a rejection.
        val blocks = uris.map { uri ->
            try {
                appContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: FileNotFoundException) {
                null
            } catch (e: SecurityException) {
                null
            }
        }
        // Every file must be readable and at most 64 KiB.
        if (blocks.any { it == null || it.size > 65536 }) {
            return@withContext InvalidKeyFiles
        }
        val result = PemKeyLoader.loadKeyFromBlocks(blocks.filterNotNull(), base64)
        if (result is PrivateKeyPayload) {
            WifiBandCapability.saveCertificates(appContext, result)
        }
        result
    }

/*
 * Decodes a picked image into a bitmap no larger than the screen, saves it in the app's private
 * files directory, and then, on the main thread, stores its path in the fragment's settings and
 * refreshes the UI. Glide's get() blocks until decoding finishes, so callers must run this off the
 * main thread. If decoding throws, the raw bytes are copied instead. Either path only sets
 * success, and the final check also requires a non-empty file.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.welt.openheadunit.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppLog
import unnamed.LogHelper
import unnamed.Toasts

/**
 * Saves the user's chosen image to internal storage as `custom_home_bg.png`,
 * then applies it. Uses Glide downscaling for bitmap decoding and
 * copies the original file as fallback.
 */
internal suspend fun CustomizationFragment.handleImageSelected(ctx: Context, uri: Uri) {
    val destFile = File(ctx.filesDir, "custom_home_bg.png")
    var success = false

    try {
        // Use Glide to load and downscale the image into a Bitmap
        val metrics = ctx.resources.displayMetrics
        // The bound is the larger screen side, but never below 1920: a 1280x720 screen gives 1920
        // and a 2560x1600 screen gives 2560, so the image is scaled to fit a square of that size.
        val maxTextureSize = maxOf(metrics.widthPixels, metrics.heightPixels).coerceAtLeast(1920)
        val bitmap = Glide.with(ctx.applicationContext)
            .asBitmap()
            .load(uri)
            .override(maxTextureSize, maxTextureSize)
            .submit()
            .get()

        if (bitmap != null) {
            FileOutputStream(destFile).use { out ->
                if (bitmap.hasAlpha()) {
                    // PNG keeps transparency, and opaque images go to JPEG at quality 88 for a
                    // smaller file, under the same file name.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 88, out)
                }
            }
            success = true
            AppLog.i("Custom background saved: ${bitmap.width}x${bitmap.height}, ${destFile.length() / 1024} KB")
        }
    } catch (e: Exception) {
        LogHelper.logFailure(e, StringBuilder("Failed to decode custom background image via Glide: "))
        // Fallback: stream raw file untouched
        try {
            // If the resolver returns null, the block is skipped, success stays false, and the
            // error toast is shown.
            ctx.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destFile).use { output -> input.copyTo(output) }
                success = true
            }
        } catch (fallbackErr: Exception) {
            LogHelper.logFailure(fallbackErr, StringBuilder("Fallback copy failed: "))
            success = false
        }
    }

    withContext(Dispatchers.Main) {
        // The length check rejects a zero-byte file left by a write that produced nothing.
        if (success && destFile.exists() && destFile.length() > 0) {
            settings.customBackgroundPath = destFile.absolutePath
            refreshUI()
            notifyMainActivityBackgroundChanged()
        } else {
            Toasts.show(R.string.loading_screen_file_error, 0, ctx, true)
        }
    }
}

/*
 * Turns the album-art bytes of a media metadata message into a bitmap small enough to display,
 * then hands the bitmap and the metadata to publishMediaMetadata on the main thread. The bytes are
 * read twice: a bounds-only pass gets the image size, then a real decode uses a power-of-two
 * sample size. Decoding runs on the caller's dispatcher, and only publishing switches to Main;
 * publishing is skipped if the scope was cancelled meanwhile.
 */
package unnamed

import android.graphics.BitmapFactory
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Decodes [metaData]'s album art, sampled down until neither side exceeds 720 px,
 * and, while [scope] is still active, publishes it on the main thread. A missing or
 * empty album-art payload decodes to `null` the same way an `OutOfMemoryError` does.
 */
internal suspend fun albumArtDecodeCoroutine(
    metaData: MediaPlayback.MediaMetaData,
    service: AapService,
    handler: RunFlag,
    scope: CoroutineScope
) {
    val bytes = (if (metaData.hasAlbumArt() && !metaData.albumArt.isEmpty) metaData.albumArt.toByteArray() else null)
    val bitmap = bytes?.takeIf { it.isNotEmpty() }?.let { data ->
        try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            // A header BitmapFactory cannot read leaves the sizes non-positive, so the else branch
            // still tries a full decode at sample size 1, which can yield null.
            if (options.outWidth > 0 && options.outHeight > 0) {
                val reqDim = 720
                var inSampleSize = 1
                // Doubles until both sides fit: a 3000×2000 image goes 1, 2, 4, 8 and decodes to
                // 375×250, while 1440×1440 stops at 2 and gives 720×720.
                while (options.outWidth / inSampleSize > reqDim || options.outHeight / inSampleSize > reqDim) {
                    inSampleSize *= 2
                }
                // Must be switched back, or the second call would again return only bounds and no
                // bitmap.
                options.inJustDecodeBounds = false
                options.inSampleSize = inSampleSize
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
            } else {
                options.inJustDecodeBounds = false
                options.inSampleSize = 1
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
            }
        } catch (e: OutOfMemoryError) {
            null
        }
    }
    if (scope.isActive) {
        withContext(Dispatchers.Main) {
            publishMediaMetadata(service, handler, metaData, bitmap)
        }
    }
}

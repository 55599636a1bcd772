/*
 * Shows the phone's now-playing track in the service's media session (the system's media
 * controls): title, artist, album, duration and the decoded album art of a metadata message. A
 * session that ended meanwhile (its flag cleared) publishes nothing.
 */
package unnamed

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback

fun publishMediaMetadata(service: AapService, handler: RunFlag, metaData: MediaPlayback.MediaMetaData, albumArt: Bitmap?) {
    if (!handler.running || service.destroyed) return
    service.currentAlbumArt = albumArt
    service.mediaMetadata = metaData
    service.mediaSession.setMetadata(
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, metaData.song)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metaData.artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metaData.album)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metaData.durationSeconds * 1000L)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
            .build()
    )
}

/*
 * Shows the phone's now-playing track in the service's media session (the system's media
 * controls): the metadata message and its decoded album art go through MediaMetadataUpdate, at
 * once, on the caller's thread. A session that ended meanwhile (its flag cleared), or a track
 * that a newer one replaced, publishes nothing.
 */
package unnamed

import android.graphics.Bitmap
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback

fun publishMediaMetadata(service: AapService, handler: RunFlag, metaData: MediaPlayback.MediaMetaData, albumArt: Bitmap?) {
    MediaMetadataUpdate(service, handler, metaData, albumArt, null).invoke(null, null)
}

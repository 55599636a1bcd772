/*
 * Pushes one phone metadata message into the head unit's media session as a suspendable task.
 * invoke builds a fresh copy bound to the given continuation and runs invokeSuspend at once; that
 * step first checks the update is still current for the service, then stores the album art, builds
 * a metadata bundle with fallback title and artist, hands it to the session sink and finally
 * notifies the service. The shared state all lives on the service: its destroyed flag, active run,
 * readiness, current metadata and device identity.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.welt.openheadunit.R;

public final class MediaMetadataUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RunFlag activeRun;
    public final Bitmap albumArt;
    public final MediaPlayback.MediaMetaData metadata;
    public final AapService service;

    public MediaMetadataUpdate(AapService aapProjectionSession, RunFlag runFlag, MediaPlayback.MediaMetaData mediaMetaData, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.service = aapProjectionSession;
        this.activeRun = runFlag;
        this.metadata = mediaMetaData;
        this.albumArt = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // The first argument is ignored; the copy reuses every captured value.
        return new MediaMetadataUpdate(this.service, this.activeRun, this.metadata, this.albumArt, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs synchronously and always returns the unit object, whatever invokeSuspend returned.
        MediaMetadataUpdate update = (MediaMetadataUpdate) create((CoroutineScope) p1, (Continuation) p2);
        update.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultChecks.throwOnFailure(result);
        // Drops stale updates: if another run replaced activeRun or newer metadata arrived
        // (compared by identity), nothing is written and notifyMetadata is not called.
        if (!this.service.destroyed && this.activeRun.running && this.service.getSession().connectionHolder.runFlag == this.activeRun && this.service.isReady() && this.service.mediaMetadata == this.metadata) {
            this.service.currentAlbumArt = this.albumArt;
            if (this.service.isReady()) {
                if (this.service.mediaSession != null) {
                    String title = this.metadata.hasSong() ? this.metadata.getSong() : null;
                    // A missing or blank song falls back to the video string resource, so the
                    // title key is always set; the artist falls back to the status placeholder the
                    // same way.
                    String str = title != null && !StringsKt.isBlank(title) ? title : this.service.getString(R.string.video);
                    String artist = this.metadata.hasArtist() ? this.metadata.getArtist() : null;
                    String str2 = artist != null && !StringsKt.isBlank(artist) ? artist : this.service.getString(R.string.media_session_aa_status_placeholder);

                    TypedHolder builder = new TypedHolder(26);
                    builder.putString("android.media.metadata.TITLE", str);
                    builder.putString("android.media.metadata.ARTIST", str2);
                    if (this.metadata.hasAlbum()) {
                        String album = this.metadata.getAlbum();
                        // An album that is present but blank is left out entirely.
                        if (!StringsKt.isBlank(album)) {
                            builder.putString("android.media.metadata.ALBUM", this.metadata.getAlbum());
                        }
                    }
                    if (this.metadata.hasDurationSeconds()) {
                        // The duration is an unsigned 32-bit count of seconds.
                        long duration = this.metadata.getDurationSeconds() & 0xffffffffL;
                        // Zero seconds leaves the key out; otherwise seconds become milliseconds,
                        // so 245 seconds is stored as 245000.
                        if (duration > 0) {
                            // A key registered with a non-long type cannot take a long.
                            if (TypedHolder.METADATA_KEY_TYPES.containsKey("android.media.metadata.DURATION")
                                    && ((Integer) TypedHolder.METADATA_KEY_TYPES.getOrDefault("android.media.metadata.DURATION", null)).intValue() != 0) {
                                // The null return skips both the sink and notifyMetadata.
                                Errors.illegalArgument("The android.media.metadata.DURATION key cannot be used to put a long");
                                return null;
                            }
                            ((Bundle) builder.delegate).putLong("android.media.metadata.DURATION", duration * 1000);
                        }
                    }
                    if (this.albumArt != null) {
                        builder.putBitmap("android.media.metadata.ALBUM_ART", this.albumArt);
                    }

                    // The service is checked again and deviceIdentity read into a local, so the
                    // null check and the call see the same value.
                    if (!this.service.destroyed) {
                        MediaSessionCompat deviceIdentity = this.service.mediaSession;
                        if (deviceIdentity != null) {
                            // A failing session call is logged and swallowed, so notifyMetadata
                            // below still runs.
                            try {
                                MediaMetadataCompat compat = builder.build();
                                deviceIdentity.setMetadata(compat);
                            } catch (Exception e) {
                                KeyLogUtils.logException(e, new StringBuilder("MediaSession call failed (Binder dead?): "));
                            }
                        }
                    }
                }
            }
            // Runs whenever the staleness check passed, even when no identity was present and
            // nothing reached the session.
            this.service.notifyMetadata(this.metadata);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Backs a media session with the framework MediaSession, translating compat metadata and playback
 * state into framework objects and caching each conversion on the compat object. The lock guards
 * the playback callback, the controller info and the broadcast to registered controller listeners.
 * The constructor creates the session and applies default flags. Release ends the session, sets
 * the destroyed flag and kills the listener list.
 */
package unnamed;

import android.app.PendingIntent;
import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.evtavan.openheadunit.aap.AapService;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Media session implementation on top of the framework {@link MediaSession}.
 */
public class MediaSessionApi21 implements MediaSessionBackend {
    /**
     * Guards callback, controllerInfo and the callbacks broadcast, while playbackState and
     * metadata are written without it.
     */
    public final Object lock = new Object();
    public boolean destroyed = false;
    /**
     * Holds the controller listeners that setPlaybackState notifies; they are killed on release so
     * no further broadcasts reach them.
     */
    public final RemoteCallbackList callbacks = new RemoteCallbackList();
    public final MediaSession session;
    public PlaybackStateCompat playbackState;
    public MediaMetadataCompat metadata;
    public RemoteControllerInfo controllerInfo;
    public PlaybackCallback callback;
    public final MediaSessionCompat$Token sessionToken;

    public MediaSessionApi21(AapService service) {
        session = createSession(service);
        // Wraps the framework token together with an object built from this session, so
        // getSessionToken always returns this same instance.
        sessionToken = new MediaSessionCompat$Token(session.getSessionToken(), new android.support.v4.media.session.c(this, 1));
        setDefaultFlags();
    }

    @Override
    public final MediaSessionCompat$Token getSessionToken() {
        return sessionToken;
    }

    @Override
    public final PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }

    @Override
    public final PlaybackCallback getCallback() {
        synchronized (lock) {
            return callback;
        }
    }

    @Override
    public final void release() {
        destroyed = true;
        callbacks.kill();
        // Only on SDK level 27, the session's private handler is fetched by reflection and its
        // pending messages are cleared. Any failure is logged and release continues.
        if (Build.VERSION.SDK_INT == 27) {
            Handler handler = null;
            try {
                Field callbackField = session.getClass().getDeclaredField("mCallback");
                callbackField.setAccessible(true);
                handler = (Handler) callbackField.get(session);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                // Set session callback to null below.
                Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e);
            }
        }
        // Detaches the callback before releasing the framework session.
        session.setCallback(null);
        session.release();
    }

    @Override
    public final void setMetadata(MediaMetadataCompat metadataCompat) {
        metadata = metadataCompat ;
        MediaSession mediaSession = session;
        MediaMetadata outMetadata = null;
        if (metadataCompat != null) {
            // Builds the framework form once and caches it on the compat object. The compat
            // metadata is written to a Parcel, rewound to position 0 and read back as
            // MediaMetadata, and the parcel is recycled afterwards.
            if (metadataCompat.c == null && Build.VERSION.SDK_INT >= 21) {
                Parcel parcel = Parcel.obtain();
                metadataCompat.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                metadataCompat.c = MediaMetadata.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }
            outMetadata = metadataCompat.c;
        }

        // A null argument clears the session's metadata.
        mediaSession.setMetadata(outMetadata);

    }

    @Override
    public final void setMediaButtonReceiver(PendingIntent receiver) {
        session.setMediaButtonReceiver(receiver);
    }

    @Override
    public void setControllerInfo(RemoteControllerInfo controllerInfo) {
        synchronized (lock) {
            this.controllerInfo = controllerInfo;
        }
    }

    @Override
    public final void setActive(boolean active) {
        session.setActive(active);
    }

    @Override
    public final void setCallback(PlaybackCallback callback, Handler handler) {
        synchronized (lock) {
            this.callback = callback;
            // Passing null removes the framework callback, while a non-null callback is also given
            // this session and the handler so it can reach back to it.
            session.setCallback(callback == null ? null : callback.frameworkCallback, handler);
            if (callback != null) {
                callback.setSessionImpl(this, handler);
            }
        }
    }

    @Override
    public final void setPlaybackState(PlaybackStateCompat state) {
        this.playbackState = state;
        synchronized (lock) {
            // Listeners are visited from the last index down to 0. A RemoteException from one
            // listener is swallowed so the others are still notified, and finishBroadcast must
            // always follow beginBroadcast.
            int cbSize = this.callbacks.beginBroadcast();

            while (true) {
                --cbSize;
                if (cbSize < 0) {
                    break;
                }

                MediaControllerListener cb = (MediaControllerListener) this.callbacks.getBroadcastItem(cbSize);

                try {
                    cb.onPlaybackStateChanged(state);
                } catch (RemoteException e) {
                }
            }

            this.callbacks.finishBroadcast();
        }

        // Build the framework playback state once and cache it on the compat object.
        if (state != null && state.m == null && Build.VERSION.SDK_INT >= 21) {
            PlaybackState.Builder builder = PlaybackStateApi21.createBuilder();
            PlaybackStateApi21.setState(builder, state.b, state.c, state.e, state.i);
            PlaybackStateApi21.setBufferedPosition(builder, state.d);
            PlaybackStateApi21.setActions(builder, state.f);
            PlaybackStateApi21.setErrorMessage(builder, state.h);
            ArrayList customActions = state.j;
            int size = customActions.size();
            int i = 0;
            while (i < size) {
                Object item = customActions.get(i);
                i++;
                PlaybackStateCompat.CustomAction action = (PlaybackStateCompat.CustomAction) item;
                PlaybackState.CustomAction frameworkAction;
                if (Build.VERSION.SDK_INT < 21) {
                    frameworkAction = null;
                } else {
                    PlaybackState.CustomAction.Builder actionBuilder = PlaybackStateApi21.createCustomActionBuilder(action.b, action.c, action.d);
                    PlaybackStateApi21.setCustomActionExtras(actionBuilder, action.e);
                    frameworkAction = PlaybackStateApi21.buildCustomAction(actionBuilder);
                }
                PlaybackStateApi21.addCustomAction(builder, frameworkAction);
            }
            PlaybackStateApi21.setActiveQueueItemId(builder, state.k);
            if (Build.VERSION.SDK_INT >= 22) {
                PlaybackStateApi22.setExtras(builder, state.l);
            }
            state.m = PlaybackStateApi21.build(builder);
        }
        session.setPlaybackState(state == null ? null : state.m);

    }

    @Override
    public final void configurePlaybackToLocal() {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Local playback is configured through AudioAttributes carrying a legacy stream type.
        builder.setLegacyStreamType(3);
        session.setPlaybackToLocal(builder.build());
    }

    @Override
    public final void setDefaultFlags() {
        // Called from the constructor, so every new session starts with these flags.
        session.setFlags(3);
    }

    @Override
    public RemoteControllerInfo getControllerInfo() {
        synchronized (lock) {
            return controllerInfo;
        }
    }

    /**
     * Overridable factory that the constructor uses; it tags the session with a fixed name.
     */
    public MediaSession createSession(AapService service) {
        return new MediaSession(service, "HeadunitRevived");
    }
}

/*
 * Client-side Binder proxy for IMediaControllerCallback. Each callback writes the interface token,
 * a presence flag and the payload into a pooled Parcel, then sends it to the remote under a fixed
 * transaction code. Every call passes flag 1, which is IBinder.FLAG_ONEWAY, and no reply parcel,
 * so it returns without waiting for the receiver. The Parcel is recycled in finally even when
 * transact throws RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

public final class MediaControllerCallbackProxy implements MediaControllerListener {
    public final IBinder remote;

    public MediaControllerCallbackProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            // The token must match the descriptor that the receiving stub enforces, or the call is
            // rejected on that side.
            obtain.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
            // Null is written as 0 with no payload; a non-null value as 1 followed by its bundle.
            if (mediaMetadataCompat != null) {
                obtain.writeInt(1);
                Bundle bundle = mediaMetadataCompat.mBundle;
                obtain.writeBundle(bundle);
            } else {
                obtain.writeInt(0);
            }
            // The boolean result of transact does not change what the caller sees.
            if (!this.remote.transact(4, obtain, null, 1)) {
                int level = AppLog.level;
            }
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
            if (playbackStateCompat != null) {
                obtain.writeInt(1);
                // Playback state serializes itself with writeToParcel, flags 0.
                playbackStateCompat.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            if (!this.remote.transact(3, obtain, null, 1)) {
                int level = AppLog.level;
            }
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public final void onSessionDestroyed() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
            // Carries nothing beyond the interface token.
            if (!this.remote.transact(2, obtain, null, 1)) {
                int level = AppLog.level;
            }
        } finally {
            obtain.recycle();
        }
    }

    @Override
    public final void onVolumeInfoChanged(ParcelableVolumeInfo parcelableVolumeInfo) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
            // Always marked present, so the argument must be non-null or writeToParcel throws
            // NullPointerException.
            obtain.writeInt(1);
            parcelableVolumeInfo.writeToParcel(obtain, 0);
            if (!this.remote.transact(8, obtain, null, 1)) {
                int level = AppLog.level;
            }
        } finally {
            obtain.recycle();
        }
    }
}

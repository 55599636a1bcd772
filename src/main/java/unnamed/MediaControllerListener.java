/*
 * Declares the callbacks a media session delivers to a controller over Binder: new metadata, a
 * playback state change, new volume info and destruction of the session. Each callback may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

public interface MediaControllerListener extends IInterface {
    void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException;
    void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException;
    void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException;
    void onSessionDestroyed() throws RemoteException;
}

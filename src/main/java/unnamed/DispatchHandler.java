/*
 * Routes Handler messages to one of several owners chosen by mode: dialog button clicks and
 * dismissal, gesture timing events, queued local broadcasts, a pending play/pause check, and media
 * session commands. The constructor picks the mode and stores the owner in target. handleMessage
 * casts target back to the type that mode expects, so the two must always be paired. Media session
 * messages set caller info on the session before a callback runs and clear it afterwards.
 * handleMediaKey serves the media-button path, turning key-down events into transport callbacks
 * gated by the playback state's actions.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class DispatchHandler extends Handler {
    /**
     * Selects the branch in handleMessage: 0 is the dialog, 1 the gesture detector, 2 local
     * broadcasts, 3 the pending play/pause check, and any other value a LegacyMediaSession.
     */
    public final int mode;
    /**
     * Owner whose type must match mode: a WeakReference to the dialog for 0, GestureDetectorImpl
     * for 1, LocalBroadcasts for 2, MediaSessionCallback for 3, and LegacyMediaSession otherwise.
     */
    public final Object target;


    /**
     * General form used for modes 2, 3 and the media session; messages run on the given looper's
     * thread.
     */
    public DispatchHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.target = target;
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, so this must run
     * on a thread that has one.
     */
    public DispatchHandler(AlertDialogBase dialog) {
        super();
        mode = 0;
        // Only a weak reference is held, so queued messages do not keep the dialog alive; if the
        // reference has been cleared, onClick receives null.
        WeakReference dialogRef = new WeakReference(dialog);
        this.target = dialogRef;
    }

    /**
     * Gesture timing messages run on the creating thread's looper, and the detector is held
     * strongly.
     */
    public DispatchHandler(GestureDetectorImpl detector) {
        super();
        mode = 1;
        target = detector;
    }

    /**
     * Mode 3 handler: only what 1 acts, and every other value is ignored.
     */
    private final void handleMediaMessage(Message message) {
        if (message.what == 1) {
            MediaSessionImpl session;
            MediaSessionCallback callback;
            DispatchHandler callbackHandler;
            // The session reference and callback handler are read under the callback's lock, so
            // both come from one consistent snapshot; the work itself runs outside the lock.
            synchronized (((MediaSessionCallback) this.target).lock) {
                session = (MediaSessionImpl) ((MediaSessionCallback) this.target).sessionImpl.get();
                callback = (MediaSessionCallback) this.target;
                callbackHandler = callback.callbackHandler;
            }

            // Skipped when the session is gone, when the session has since installed a different
            // callback, or when no callback handler is set, so a stale message does nothing.
            if (session != null && callback == session.getCallback() && callbackHandler != null) {
                // obj carries the CallerInfo of the original caller; it is set only for the
                // duration of handlePendingPlayPause and reset to null right after.
                session.setCallerInfo((CallerInfo) message.obj);
                ((MediaSessionCallback) this.target).handlePendingPlayPause(session, callbackHandler);
                session.setCallerInfo(null);
                return;
            }
        }

    }

    /**
     * Fallback for media buttons the callback did not consume. target must be a
     * LegacyMediaSession, and each key fires its callback only when the matching bit is set in the
     * current playback state's actions.
     */
    public void handleMediaKey(KeyEvent event, MediaSessionCallback callback) {

        // Only key-down events act, so a press and release pair triggers the callback once; a null
        // event does nothing.
        if ( event != null && event.getAction() == KeyEvent.ACTION_DOWN ) {

            final PlaybackStateCompat state = ((LegacyMediaSession)target).playbackState;
            // With no playback state the mask is 0 and every gated key is ignored. For example,
            // actions of 6 let the play branch (bit 4) and the pause branch (bit 2) through, but
            // not stop (bit 1).
            final long validActions = state == null ? 0 : state.mActions;

            int keyCode = event.getKeyCode();

            // Play/pause and headset hook are only logged here, as the warning text says they are
            // handled on another path.
            if ( keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK ) {

                Log.w("MediaSessionCompat", "KEYCODE_MEDIA_PLAY_PAUSE and KEYCODE_HEADSETHOOK are handled already");

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ) {

                if ((validActions & 4) != 0L) {
                    callback.onPlay();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ) {

                if ((validActions & 2) != 0L) {
                    callback.onPause();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_STOP ) {

                if ((validActions & 1) != 0L) {
                    callback.onStop();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ) {

                if ((validActions & 32) != 0L) {
                    callback.onSkipToNext();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ) {

                if ((validActions & 16) != 0L) {
                    callback.onSkipToPrevious();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ) {

                if ((validActions & 8) != 0L) {
                    callback.getClass();
                }

            } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ) {

                if ((validActions & 64) != 0L) {
                    callback.getClass();
                }

            }


        }
    }

    /**
     * Dispatches by mode; each branch assumes target has the type its constructor stored.
     */
    @Override
    public final void handleMessage(Message message) {
        switch(this.mode) {
        case 0: {
            int what = message.what;
            // The what values -1, -2 and -3 are button codes passed unchanged to the
            // OnClickListener in obj. what 1 dismisses the dialog in obj, and other values are
            // dropped.
            if (-3 != what && -2 != what && -1 != what) {
                if (message.what == 1) {
                    ((DialogInterface)message.obj).dismiss();
                }
            } else {
                Object listener = message.obj;
                WeakReference dialogRef = (WeakReference)this.target;
                ((DialogInterface.OnClickListener)listener).onClick((DialogInterface)dialogRef.get(), message.what);
            }
            break;
        }
        case 1: {
            GestureDetectorImpl detector = (GestureDetectorImpl)this.target;
            GestureDetector.OnGestureListener listener = detector.listener;
            int what = message.what;
            // what 1 reports a show-press, 2 a long press and 3 a single-tap confirmation, all for
            // the detector's current down event.
            if (what != 1) {
                if (what != 2) {
                    if (what == 3) {
                        GestureDetector.OnDoubleTapListener doubleTapListener = detector.doubleTapListener;
                        if (doubleTapListener != null) {
                            // If the finger is still down, the confirmation is only flagged in
                            // deferConfirmSingleTap rather than reported mid-press.
                            if (!detector.stillDown) {
                                doubleTapListener.onSingleTapConfirmed(detector.currentDownEvent);
                            } else {
                                detector.deferConfirmSingleTap = true;
                            }
                        }
                    } else {
                        // Any other what is handed to ThrowUtils.throwWithValue with an "Unknown
                        // message " prefix.
                        ThrowUtils.throwWithValue(message, "Unknown message ");
                    }
                } else {
                    // A long press removes any queued tap confirmation and clears the deferred
                    // flag, so one gesture does not also report a confirmed tap.
                    detector.handler.removeMessages(3);
                    detector.deferConfirmSingleTap = false;
                    detector.inLongPress = true;
                    listener.onLongPress(detector.currentDownEvent);
                }
            } else {
                listener.onShowPress(detector.currentDownEvent);
            }
            break;
        }
        // what 1 drains the queued broadcasts. The loop exits only by returning once the queue is
        // empty, so super.handleMessage runs only for other what values.
        case 2:
            if (message.what == 1) {
                LocalBroadcasts broadcasts = (LocalBroadcasts)this.target;

                while(true) {
                    int count;
                    PendingBroadcast[] records;
                    int index;
                    // The queue is copied and cleared while holding the receivers map lock, then
                    // delivered with the lock released. Broadcasts queued during delivery are
                    // picked up by the next pass of the loop.
                    synchronized((HashMap)broadcasts.receivers) {
                        count = ((ArrayList)broadcasts.pendingBroadcasts).size();
                        if (count <= 0) {
                            return;
                        }

                        records = new PendingBroadcast[count];
                        ((ArrayList)broadcasts.pendingBroadcasts).toArray(records);
                        ((ArrayList)broadcasts.pendingBroadcasts).clear();
                        index = 0;
                    }

                    for (; index < count; ++index) {
                        PendingBroadcast record = records[index];
                        int receiverCount = ((ArrayList)record.receivers).size();
                        for (int receiverIndex = 0; receiverIndex < receiverCount; ++receiverIndex) {
                            ReceiverEntry entry = (ReceiverEntry)((ArrayList)record.receivers).get(receiverIndex);
                            // Entries flagged dead are skipped at delivery time, even if they were
                            // live when the snapshot was taken.
                            if (!entry.dead) {
                                entry.receiver.onReceive((Context)broadcasts.appContext, (Intent)record.intent);
                            }
                        }
                    }
                }
            }

            super.handleMessage(message);
            break;
        case 3:
            this.handleMediaMessage(message);
            break;
        default:
            // Any other mode is a media session command. With no callback installed, the message
            // is dropped without touching caller info.
            MediaSessionCallback sessionCallback = ((LegacyMediaSession)this.target).callback;
            if (sessionCallback != null) {
                Bundle data = message.getData();
                // The calling package, pid and uid are read from the message data and set as
                // caller info for the whole command.
                DeviceIdentity.ensureClassLoader(data);
                ((LegacyMediaSession)this.target).setCallerInfo(new CallerInfo(data.getString("data_calling_pkg"), data.getInt("data_calling_pid"), data.getInt("data_calling_uid")));
                Bundle extras = data.getBundle("data_extras");
                DeviceIdentity.ensureClassLoader(extras);

                // The finally block clears caller info even if a callback throws, so it does not
                // carry over into the next message.
                try {
                    switch(message.what) {
                    case 1: {
                        String command = ((SessionCommand)message.obj).command;
                        break;
                    }
                    case 2: {
                        int direction = message.arg1;
                        LegacyMediaSession session = (LegacyMediaSession)this.target;
                        // arg1 is the adjust direction for the local stream; the adjustment is
                        // applied only when volumeType is not 2.
                        if (session.volumeType != 2) {
                            session.audioManager.adjustStreamVolume(session.localStream, direction, 0);
                        }
                        break;
                    }
                    case 3:
                    case 16:
                    case 17:
                    case 23:
                    case 24:
                    case 28:
                    case 30:
                    default:
                        break;
                    case 4: {
                        String mediaId = (String)message.obj;
                        break;
                    }
                    case 5: {
                        String query = (String)message.obj;
                        break;
                    }
                    case 6: {
                        Uri uri = (Uri)message.obj;
                        break;
                    }
                    case 7:
                        sessionCallback.onPlay();
                        break;
                    case 8: {
                        String mediaId = (String)message.obj;
                        break;
                    }
                    case 9: {
                        String query = (String)message.obj;
                        break;
                    }
                    case 10: {
                        Uri uri = (Uri)message.obj;
                        break;
                    }
                    case 11:
                        ((Long)message.obj).getClass();
                        break;
                    case 12:
                        sessionCallback.onPause();
                        break;
                    case 13:
                        sessionCallback.onStop();
                        break;
                    case 14:
                        sessionCallback.onSkipToNext();
                        break;
                    case 15:
                        sessionCallback.onSkipToPrevious();
                        break;
                    case 18:
                        ((Long)message.obj).getClass();
                        break;
                    case 19: {
                        RatingCompat rating = (RatingCompat)message.obj;
                        break;
                    }
                    case 20: {
                        String action = (String)message.obj;
                        break;
                    }
                    case 21: {
                        KeyEvent keyEvent = (KeyEvent)message.obj;
                        // The key event is wrapped in a MEDIA_BUTTON intent so the callback can
                        // consume it first; only when onMediaButtonEvent returns false does
                        // handleMediaKey map it to a transport call.
                        Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                        intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                        if (!sessionCallback.onMediaButtonEvent(intent)) {
                            this.handleMediaKey(keyEvent, sessionCallback);
                        }
                        break;
                    }
                    case 22: {
                        int volume = message.arg1;
                        LegacyMediaSession session = (LegacyMediaSession)this.target;
                        // arg1 is set as the absolute volume of the local stream, again only when
                        // volumeType is not 2.
                        if (session.volumeType != 2) {
                            session.audioManager.setStreamVolume(session.localStream, volume, 0);
                        }
                        break;
                    }
                    case 25: {
                        MediaDescriptionCompat description = (MediaDescriptionCompat)message.obj;
                        break;
                    }
                    case 26: {
                        MediaDescriptionCompat description = (MediaDescriptionCompat)message.obj;
                        break;
                    }
                    case 27: {
                        MediaDescriptionCompat description = (MediaDescriptionCompat)message.obj;
                        break;
                    }
                    case 29:
                        ((Boolean)message.obj).getClass();
                        break;
                    case 31: {
                        RatingCompat rating = (RatingCompat)message.obj;
                        break;
                    }
                    case 32:
                        ((Float)message.obj).getClass();
                    }
                } finally {
                    ((LegacyMediaSession)this.target).setCallerInfo((CallerInfo)null);
                }
            }
        }

    }
}

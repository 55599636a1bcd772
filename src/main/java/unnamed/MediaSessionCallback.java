/*
 * Routes media-session input into the head unit's key handling. Hardware media buttons arrive in
 * onMediaButtonEvent. When the service settings are enabled, the raw key is rebroadcast inside the
 * app. Otherwise keys that the session key map marks as special for the media session are dropped,
 * and the first press of any other key becomes a synthetic down/up pair on the input controller.
 * The transport-control callbacks (play, pause, stop, next, previous) skip the key event and
 * always send a press and release of the matching media key code with no down time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evtavan.openheadunit.aap.AapService;

public final class MediaSessionCallback extends android.support.v4.media.session.MediaSessionCompat.Callback {

    public final AapService service;

    public MediaSessionCallback(AapService service) {
        this.service = service;
    }

    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        // A null intent, or an intent without a key extra, yields a null event, which falls
        // through to the base class handling.
        KeyEvent event = intent != null ? androidx.core.content.IntentCompat.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent.class) : null;
        if (event != null) {
            Log4.a("MediaButtonEvent: Received key " + event.getKeyCode() + " (" + (event.getAction() == KeyEvent.ACTION_DOWN ? "DOWN" : "UP") + ")");
            if (service.getSettings().enabled) {
                int action = event.getAction();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Repeats and any other action are
                // consumed without a broadcast, so only single down and up edges are forwarded.
                if (event.getRepeatCount() != 0 || !(action == 0 || action == 1)) {
                    return true;
                }
                Context context = service;
                Intent keypressIntent = new Intent("com.welt.openheadunit.ACTION_KEYPRESS");
                // Limiting the broadcast to this package keeps the keypress inside the app; the
                // receiver gets the original KeyEvent plus the "session" route.
                keypressIntent.setPackage(service.getPackageName());
                keypressIntent.putExtra("route", "session");
                keypressIntent.putExtra("event", event);
                context.sendBroadcast(keypressIntent);
                return true;
            } else if (KeyClassifier.isSpecialKeyEntry(service.getSession().getKeyMap(), event.getKeyCode(), "mediasession")) {
                if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
                    return true;
                }
                Log4.a("MediaButtonEvent: Dropping ignored key " + event.getKeyCode());
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Log4.i("MediaButtonEvent: Processing key " + event.getKeyCode());
                // A complete press and release is sent on the down edge, reusing the event's down
                // time, so the matching UP below must be consumed to avoid a second press.
                service.getInputController().dispatchKey(event.getKeyCode(), true, event.getDownTime(), "mediasession");
                service.getInputController().dispatchKey(event.getKeyCode(), false, event.getDownTime(), "mediasession");
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        // Reached for a null event or a repeated down key, which the base class then handles.
        return super.onMediaButtonEvent(intent);
    }

    @Override
    public final void onPause() {
        // Each transport control sends down then up for its key, with a null down time and source
        // "transport-control".
        Log4.i("MediaSession: Processing transport control action = KEYCODE_MEDIA_PAUSE");
        AapService aapService = service;
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PAUSE, true, null, "transport-control");
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PAUSE, false, null, "transport-control");
    }

    @Override
    public final void onPlay() {
        Log4.i("MediaSession: Processing transport control action = KEYCODE_MEDIA_PLAY");
        AapService aapService = service;
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PLAY, true, null, "transport-control");
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PLAY, false, null, "transport-control");
    }

    @Override
    public final void onSkipToNext() {
        Log4.i("MediaSession: Processing transport control action = KEYCODE_MEDIA_NEXT");
        AapService aapService = service;
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_NEXT, true, null, "transport-control");
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_NEXT, false, null, "transport-control");
    }

    @Override
    public final void onSkipToPrevious() {
        Log4.i("MediaSession: Processing transport control action = KEYCODE_MEDIA_PREVIOUS");
        AapService aapService = service;
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, true, null, "transport-control");
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, false, null, "transport-control");
    }

    @Override
    public final void onStop() {
        Log4.i("MediaSession: Processing transport control action = KEYCODE_MEDIA_STOP");
        AapService aapService = service;
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_STOP, true, null, "transport-control");
        aapService.getInputController().dispatchKey(KeyEvent.KEYCODE_MEDIA_STOP, false, null, "transport-control");
    }
}

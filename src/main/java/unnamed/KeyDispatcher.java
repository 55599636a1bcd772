/*
 * The car-key handler behind KeyLogUtils.broadcastKey (ServiceContainer.keyHandler): a key with no
 * entry in the user's key map, or the default entry, goes to the phone as that Android Auto key; a
 * key mapped to another key code goes as that code; any other mapped action runs on the
 * projection screen when it is up, on the key's down edge.
 */
package unnamed;

import android.content.Context;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

public final class KeyDispatcher {
    public final Context context;

    public KeyDispatcher(Context context) {
        this.context = context;
    }

    public void handleKey(int keyCode, boolean down, Long eventTime, String source) {
        ServiceContainer container = ServiceContainer.from(context);
        GestureAction action = container.settings.getKeyMappings().get(keyCode);
        if (action == null || action.equals(SpecialAction.DISABLED)) {
            container.session.sendKeyEvent(keyCode, down, eventTime, source);
        } else if (action instanceof KeyCodeKey) {
            container.session.sendKeyEvent(((KeyCodeKey) action).keyCode, down, eventTime, source);
        } else if (down) {
            AapProjectionActivity activity = AapProjectionActivity.activeInstance != null ? AapProjectionActivity.activeInstance.get() : null;
            if (activity != null) {
                activity.performGestureAction(action, null, source);
            } else {
                AppLog.info("KeyDispatcher: key " + keyCode + " (" + source + ") is mapped to " + action + ", but the projection screen is not up");
            }
        }
    }
}

/*
 * When a transition reports removal, deletes it from the list that pendingMap keeps for the host's
 * scene root and unregisters this action, so each transition triggers it once.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewGroupRemoval extends TransitionAction {
    public final TransitionPreDrawListener host;
    public final ArrayMap2 pendingMap;

    public ViewGroupRemoval(TransitionPreDrawListener host, ArrayMap2 pendingMap) {
        this.host = host;
        this.pendingMap = pendingMap;
    }

    @Override
    public final void onRemove(Transition2 transition) {
        ViewGroup sceneRoot = host.sceneRoot;
        // A list must already be stored under the scene root before any transition is removed.
        ArrayList list = (ArrayList) pendingMap.getOrDefault(sceneRoot, null);
        list.remove(transition);
        transition.removeListener(this);
    }
}

/*
 * Delivers a LoadResult to a waiter. Kind 0 sends it to the single ActionModeCallback2 held in
 * value. Other kinds look up every waiter registered under the request id in FontLoader.dispatcher
 * and notify them all.
 */
package unnamed;

import java.util.ArrayList;

// Delivers a load result. Kind selects the body: 0 hands it to a single receiver,
// any other kind to every waiter registered under the request id.
public final class ResultCallback implements TrimMemoryListener {
    public final int kind;
    public final Object value;

    public ResultCallback(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void accept(Object p1) {
        switch (kind) {
            case 0: {
                ActionModeCallback2 fVar;
                LoadResult loadResult = (LoadResult) p1;
                // A null result is replaced by LoadResult(-3), so the receiver never gets null.
                if (loadResult == null) {
                    loadResult = new LoadResult(-3);
                }
                fVar = (ActionModeCallback2) value;
                fVar.deliver(loadResult);
                break;
            }
            default: {
                LoadResult result = (LoadResult) p1;
                String requestId = (String) value;
                ArrayList listByObj;
                synchronized (FontLoader.lock) {
                    RequestMap listById = FontLoader.dispatcher;
                    listByObj = (ArrayList) listById.getOrDefault(requestId, null);
                    if (listByObj == null) {
                        return;
                    }
                    // The entry is removed while the lock is held, so a second delivery for the
                    // same id finds nothing and returns early.
                    listById.remove(requestId);
                }
                // The waiters are called after the lock is released, in list order.
                for (int i = 0; i < listByObj.size(); i++) {
                    ((TrimMemoryListener) listByObj.get(i)).accept(result);
                }
                break;
            }
        }
    }
}

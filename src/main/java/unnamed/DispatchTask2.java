/*
 * Runnable that carries one deferred call, chosen by kind when it runs. Kind 0 has the
 * Dispatcher's listener dispatch value with 4. Kind 1 delivers value to a MultiRoleAdapter's
 * callback. Kind 2 reports a load result to a copied callback list. Kind 3 works on a
 * RecyclerView. Any other kind passes value to an ApiCallback. target must have the type its kind
 * expects, since run casts it without checking.
 */
package unnamed;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class DispatchTask2 implements Runnable {
    public final Object target;
    public       int    value;
    public final int    kind;

    public DispatchTask2(Dispatcher dispatcher) {
        this.kind = 0;
        this.target = dispatcher;
        this.value = -1;
    }

    /**
     * The callbacks are copied into a new list, so later changes to initCallbacks do not change
     * who is notified. The argument goes through CarProtocolUtils.requireNonNull before the copy.
     */
    public DispatchTask2(List<LoadCallback> initCallbacks, int loadState, Throwable throwable) {
        this.kind = 2;
        this.target = new ArrayList();
        value = loadState;
        CarProtocolUtils.requireNonNull(initCallbacks, "initCallbacks cannot be null");
        ((ArrayList) this.target).addAll(initCallbacks);
    }

    /**
     * This general form is used for kinds 1, 3 and others; the caller must pair kind with an obj
     * of the type run casts to.
     */
    public DispatchTask2(int position, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.value = position;
    }

    @Override
    public final void run() {
        int size;
        int i = 0;
        switch (this.kind) {
            case 0:
                ((Dispatcher) this.target).listener.dispatch(this.value, 4);
                return;
            case 1:
                MultiRoleAdapter adapter = (MultiRoleAdapter) this.target;
                int roleValue = this.value;
                AaConnectionUtils callback = (AaConnectionUtils) adapter.callback;
                // A null callback makes kind 1 a no-op.
                if (callback != null) {
                    callback.deliver(roleValue);
                }
                return;
            case 2:
                ArrayList arrayList = (ArrayList) this.target;
                size = arrayList.size();
                int state = this.value;
                // Only load state 1 counts as success; any other value, such as 0 or -1, calls
                // onFailed on every callback.
                if (state != 1) {
                    for (int index = 0; index < size; index++) {
                        ((LoadCallback) arrayList.get(index)).onFailed();
                    }
                    return;
                }
                while (i < size) {
                  ((LoadCallback) arrayList.get(i)).onLoaded();
                  i++;
                }
                return;
            case 3:
                RecyclerView recyclerView = ((ViewHolderHost) this.target).recyclerView;
                int position = this.value;
                // When recyclerView.y is true, nothing further happens.
                if (recyclerView.y) {
                    return;
                }
                androidx.recyclerview.widget.e layoutManager = recyclerView.o;
                // Without a layout manager set, kind 3 only logs an error and returns.
                if (layoutManager == null) {
                    Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    return;
                } else {
                    layoutManager.A0(recyclerView, position);
                    return;
                }
            default:
                ((ApiCallback) this.target).onResult(this.value);
                return;
        }
    }
}

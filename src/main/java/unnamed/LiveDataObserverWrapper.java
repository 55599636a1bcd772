/*
 * Tracks whether one observer is active for a liveData holder and keeps the holder's
 * active-observer count in field c in step with it. setActive is the only path here that changes
 * that count. Field d keeps the count loop from being entered again while it runs. An observer
 * that turns active is handed back to the holder through c(this). Subclasses decide activity in
 * shouldBeActive and may override onDetach and isAttachedTo, which by default do nothing and
 * return false.
 */
package unnamed;

public abstract class LiveDataObserverWrapper {
    public final androidx.lifecycle.b liveData;

    public final ChangeListener2 observer;

    public boolean active;

    public int version;

    public LiveDataObserverWrapper(androidx.lifecycle.b liveDataDelegateWrapper, ChangeListener2 changeListener) {
        liveData = liveDataDelegateWrapper;
        version = -1;
        observer = changeListener;
    }

    public abstract boolean shouldBeActive();

    public void onDetach() {
    }

    public boolean isAttachedTo(LifecycleHost owner) {
        return false;
    }

    /**
     * Returns at once when the state is unchanged, so the count moves by exactly one per real
     * transition.
     */
    public final void setActive(boolean newActive) {
        if (newActive != active) {
            active = newActive;
            androidx.lifecycle.b liveData = this.liveData;
            int oldActiveCount = liveData.c;
            liveData.c = (newActive ? 1 : -1) + oldActiveCount;
            if (!liveData.d) {
                liveData.d = true;
                int newActiveCount;
                // Re-read the active count until it no longer changes.
                try {
                    while (true) {
                        newActiveCount = liveData.c;
                        if (oldActiveCount == newActiveCount) {
                            break;
                        }
                        oldActiveCount = newActiveCount;
                    }
                } finally {
                    liveData.d = false;
                }
            }
            if (active) {
                liveData.c(this);
            }
        }
    }
}

/*
 * Sends adapter change events to every registered RecyclerDataObserver. The events are whole-data
 * changes, range changes with or without a payload, insertions, removals and invalidation. Each
 * dispatch walks the list from the last registered observer to the first. An observer that
 * unregisters itself during its callback then leaves the indices of those still to be visited
 * unchanged. isObserved lets callers skip building events when nobody is listening.
 */
package unnamed;

import android.database.Observable;

public final class RecyclerDataObservable extends Observable<RecyclerDataObserver> {
    public final boolean isObserved() {
        // mObservers is the list that android.database.Observable keeps for registered observers.
        return !this.mObservers.isEmpty();
    }

    public final void dispatchChanged() {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onChanged();
        }
    }

    /**
     * positionStart and itemCount are forwarded unchanged, with no range check in this class.
     */
    public final void dispatchItemRangeChanged(int positionStart, int itemCount) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onItemRangeChanged(positionStart, itemCount);
        }
    }

    /**
     * The payload is passed through as given, including null.
     */
    public final void dispatchItemRangeChangedWithPayload(int positionStart, int itemCount, Object payload) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onItemRangeChangedWithPayload(positionStart, itemCount, payload);
        }
    }

    public final void dispatchItemRangeInserted(int positionStart, int itemCount) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onItemRangeInserted(positionStart, itemCount);
        }
    }

    public final void dispatchItemRangeRemoved(int positionStart, int itemCount) {
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onItemRangeRemoved(positionStart, itemCount);
        }
    }

    public final void dispatchInvalidated() {
        // Signals that the data set is no longer valid, unlike dispatchChanged.
        for (int size = this.mObservers.size() - 1; size >= 0; size--) {
            ((RecyclerDataObserver) this.mObservers.get(size)).onInvalidated();
        }
    }
}

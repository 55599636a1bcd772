/*
 * Runs one queued transition on a scene root at the next pre-draw pass, then unregisters itself so
 * it fires only once. It adds the transition to the shared running-transitions list for that root
 * and captures end values. It then pairs each start view with an end view using the transition's
 * matchOrder. Before creating and starting its own animators, it cancels or drops older animators
 * in the same window whose views the new values touch. The shared pendingTransitions set decides
 * whether the run goes ahead: onPreDraw proceeds only if the root is still pending, and a detach
 * removes the root from that set.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener,
        View.OnAttachStateChangeListener {

    public final Transition2 transition;
    public final ViewGroup sceneRoot;

    /**
     * Only stores its arguments. The caller must register this object both as a pre-draw listener
     * and as an attach-state listener on sceneRoot, because each callback removes both
     * registrations.
     */
    public TransitionPreDrawListener(Transition2 transition, ViewGroup sceneRoot) {
        this.transition = transition;
        this.sceneRoot = sceneRoot;
    }

    @Override
    public boolean onPreDraw() {
        ViewGroup sceneRoot = this.sceneRoot;
        // Both registrations are removed first, so whichever callback arrives first ends this
        // listener's life and neither can run twice.
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        // If the root is no longer in the pending set, for instance because
        // onViewDetachedFromWindow already removed it, nothing runs. Returning true lets the frame
        // draw as usual.
        if (!TransitionRegistry.pendingTransitions.remove(sceneRoot)) {
            return true;
        }
        final ArrayMap2<ViewGroup, ArrayList<Transition2>> runningTransitions = TransitionRegistry.getRunningTransitions();
        ArrayList<Transition2> currentTransitions = runningTransitions.getOrDefault(sceneRoot, null);
        ArrayList<Transition2> previousRunningTransitions = null;
        // The copy of the already running transitions is taken before the new one is added, so the
        // resume loop below reaches only the older ones. A missing entry creates an empty list in
        // the shared map, and an empty list produces no copy.
        if (currentTransitions == null) {
            currentTransitions = new ArrayList<>();
            runningTransitions.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            previousRunningTransitions = new ArrayList<>(currentTransitions);
        }
        Transition2 transition = this.transition;
        currentTransitions.add(transition);
        // The listener receives this object and the shared map. It is attached before any
        // animators are created or run.
        transition.addListener(new ViewGroupRemoval(this, runningTransitions));
        // Captures the scene as it is about to draw. startStates is read below as already filled.
        transition.captureValues(sceneRoot, false);
        // Older transitions on the root are resumed only after the new end values have been
        // captured.
        if (previousRunningTransitions != null) {
            for (Transition2 previousTransition : previousRunningTransitions) {
                previousTransition.resume(sceneRoot);
            }
        }
        // create/clean transition values
        transition.startValuesList = new ArrayList<>();
        transition.endValuesList = new ArrayList<>();
        StateHolder startStateHolder = transition.startStates;
        StateHolder endStateHolder = transition.endStates;
        // These working maps are built from the captured start and end maps. Each successful
        // pairing removes both views from them, so a view pairs at most once and whatever remains
        // afterwards counts as unmatched.
        ArrayMap3<View, TransitionValues2> unmatchedStartValues =
                new ArrayMap2<>((ArrayMap2<View, TransitionValues2>) startStateHolder.mData);
        ArrayMap3<View, TransitionValues2> unmatchedEndValues =
                new ArrayMap2<>((ArrayMap2<View, TransitionValues2>) endStateHolder.mData);
        // Passes run in matchOrder, and an earlier pass claims views first. For example, with
        // order {2, 1}, a view already paired by name is gone before the same-instance pass runs.
        // Codes outside 1 to 4 match nothing.
        for (int i = 0; i < transition.matchOrder.length; ++i) {
            int matchType = transition.matchOrder[i];
            switch (matchType) {
                // Code 4 pairs start and end views stored under the same long key in the mState
                // maps. Both views must be valid targets and both must still be unmatched.
                case 4:
                    LongSparseMap<View> startItemIds = (LongSparseMap<View>) startStateHolder.mState;
                    LongSparseMap<View> endItemIds = (LongSparseMap<View>) endStateHolder.mState;
                    final int startItemIdCount = startItemIds.size();
                    for (int index = 0; index < startItemIdCount; index++) {
                        View startView = startItemIds.valueAt(index);
                        if (startView != null && transition.isValidTarget(startView)) {
                            // The raw keys array is read by index on the next line, so pending
                            // garbage is compacted first.
                            if (startItemIds.garbage) {
                                startItemIds.gc();
                            }
                            long itemId = startItemIds.keys[index];
                            View endView = endItemIds.get(itemId, null);
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues2 startValues = unmatchedStartValues.getOrDefault(startView, null);
                                TransitionValues2 endValues = unmatchedEndValues.getOrDefault(endView, null);
                                if (startValues != null && endValues != null) {
                                    transition.startValuesList.add(startValues);
                                    transition.endValuesList.add(endValues);
                                    unmatchedStartValues.remove(startView);
                                    unmatchedEndValues.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                // Code 2 pairs views stored under equal string keys in the mExtra maps.
                case 2:
                    ArrayMap3<String, View> startNames = (ArrayMap2<String, View>) startStateHolder.mExtra;
                    ArrayMap3<String, View> endNames = (ArrayMap2<String, View>) endStateHolder.mExtra;
                    final int count = startNames.count;
                    for (int index = 0; index < count; index++) {
                        View startView = startNames.valueAt(index);
                        if (startView != null && transition.isValidTarget(startView)) {
                            View endView = endNames.getOrDefault(startNames.keyAt(index), null);
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues2 startValues = unmatchedStartValues.getOrDefault(startView, null);
                                TransitionValues2 endValues = unmatchedEndValues.getOrDefault(endView, null);
                                if (startValues != null && endValues != null) {
                                    transition.startValuesList.add(startValues);
                                    transition.endValuesList.add(endValues);
                                    unmatchedStartValues.remove(startView);
                                    unmatchedEndValues.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                // Code 3 pairs views stored under the same int key in the mHandler sparse arrays.
                case 3:
                    SparseArray<View> startIds = (SparseArray<View>) startStateHolder.mHandler;
                    SparseArray<View> endIds = (SparseArray<View>) endStateHolder.mHandler;
                    final int startIdsCount = startIds.size();
                    for (int idIndex = 0; idIndex < startIdsCount; idIndex++) {
                        View startView = startIds.valueAt(idIndex);
                        if (startView != null && transition.isValidTarget(startView)) {
                            int id = startIds.keyAt(idIndex);
                            View endView = endIds.get(id);
                            if (endView != null && transition.isValidTarget(endView)) {
                                TransitionValues2 startValues = unmatchedStartValues.getOrDefault(startView, null);
                                TransitionValues2 endValues = unmatchedEndValues.getOrDefault(endView, null);
                                if (startValues != null && endValues != null) {
                                    transition.startValuesList.add(startValues);
                                    transition.endValuesList.add(endValues);
                                    unmatchedStartValues.remove(startView);
                                    unmatchedEndValues.remove(endView);
                                }
                            }
                        }
                    }
                    break;
                // Code 1 pairs a view with itself when it has both start and end values. The loop
                // walks backward because removeAt shifts later entries down, and a forward walk
                // would skip the entry after each removal.
                case 1:
                    for (int index = unmatchedStartValues.count - 1; index >= 0; index--) {
                        View view = unmatchedStartValues.keyAt(index);
                        if (view != null && transition.isValidTarget(view)) {
                            TransitionValues2 endValues = unmatchedEndValues.remove(view);
                            if (endValues != null && transition.isValidTarget(endValues.view)) {
                                TransitionValues2 startValues = unmatchedStartValues.removeAt(index);
                                transition.startValuesList.add(startValues);
                                transition.endValuesList.add(endValues);
                            }
                        }
                    }
                    break;
            }
        }

        // Leftover start values get a null end, and in the next loop leftover end values get a
        // null start. This keeps both lists the same length, so index i in one pairs with index i
        // in the other. Example: one view only in start and one only in end gives the pairs (s,
        // null) and (null, e).
        for (int j = 0; j < unmatchedStartValues.count; ++j) {
            TransitionValues2 startValues = unmatchedStartValues.valueAt(j);
            if (transition.isValidTarget(startValues.view)) {
                transition.startValuesList.add(startValues);
                transition.endValuesList.add(null);
            }
        }

        for (int j = 0; j < unmatchedEndValues.count; ++j) {
            TransitionValues2 endValues = unmatchedEndValues.valueAt(j);
            if (transition.isValidTarget(endValues.view)) {
                transition.endValuesList.add(endValues);
                transition.startValuesList.add(null);
            }
        }

        // cancel or drop old animators of the same window that the new values affect
        final ArrayMap3<Animator, AnimationInfo> runningAnimators = Transition2.getRunningAnimators();
        // Walks backward because entries may be removed from the shared map inside the loop.
        int numOldAnims = runningAnimators.count;
        // Only animators recorded with the same window as this root are considered.
        WindowIdHolder windowId = ViewUtils2.forView(sceneRoot);
        for (int i = numOldAnims - 1; i >= 0; i--) {
            Animator anim = runningAnimators.keyAt(i);
            if (anim != null) {
                AnimationInfo oldInfo = runningAnimators.getOrDefault(anim, null);
                if (oldInfo != null && oldInfo.view != null && windowId.equals(oldInfo.windowId)) {
                    TransitionValues2 oldValues = oldInfo.values;
                    View oldView = oldInfo.view;
                    TransitionValues2 startValues = transition.getTransitionValues(oldView, true);
                    TransitionValues2 endValues = transition.getMatchedTransitionValues(oldView, true);
                    // If the view took part in no pairing, the end state map is consulted
                    // directly, so a view present only in the end scene can still affect older
                    // animators.
                    if (startValues == null && endValues == null) {
                        endValues = ((ArrayMap2<View, TransitionValues2>) transition.endStates.mData).getOrDefault(oldView,
                                null);
                    }
                    // An old animator is affected only when the new transition has values for its
                    // view and the old transition, comparing its own recorded values with the new
                    // end values, reports a change. Example: an old animation on view V with new
                    // end values for V, and isTransitionRequired returning true, gives cancel.
                    boolean cancel = (startValues != null || endValues != null)
                            && oldInfo.transition.isTransitionRequired(oldValues, endValues);
                    if (cancel) {
                        // A running or started animator is cancelled. One that has not started is
                        // simply removed from the map.
                        if (anim.isRunning() || anim.isStarted()) {
                            anim.cancel();
                        } else {
                            runningAnimators.remove(anim);
                        }
                    }
                }
            }
        }

        // Now interpret the queued changes by starting animators for them.
        transition.createAnimators(sceneRoot, transition.startStates, transition.endStates, transition.startValuesList,
                transition.endValuesList);

        // Starting happens only after createAnimators has consumed the paired lists.
        transition.runAnimators();
        // Always returns true, so drawing is never held back.
        return true;
    }

    /**
     * Attaching needs no action; the pre-draw callback does the work.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // A detach abandons the queued run. Both listeners are removed, the root leaves the
        // pending set so any later pending check fails, transitions already running there are
        // resumed, and this transition's captured values are cleared.
        ViewGroup sceneRoot = this.sceneRoot;
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        TransitionRegistry.pendingTransitions.remove(sceneRoot);
        final ArrayList<Transition2> currentTransitions = TransitionRegistry.getRunningTransitions()
                .getOrDefault(sceneRoot, null);
        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (Transition2 transition : currentTransitions) {
                transition.resume(sceneRoot);
            }
        }
        transition.clearValues(true);
    }
}

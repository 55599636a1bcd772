/*
 * Implements ViewBoundsHelper's untyped transition operations by casting each Object to
 * Transition2 or TransitionSet and delegating. Target lists are edited recursively: addTargets and
 * updateTargets walk into every child of a TransitionSet and change only leaf transitions whose
 * targetIds are empty. replaceTargets and setTargetsNamed rewrite a set's own targets first and
 * then hand off to those walkers. Merging builds new TransitionSet objects that keep the inputs as
 * children.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionImpl extends ViewBoundsHelper {

    @Override
    public final void addTarget(View view, Object obj) {
        ((Transition2) obj).addTargetView(view);
    }

    @Override
    public final void addTargets(Object obj, ArrayList arrayList) {
        Transition2 set = (Transition2) obj;
        if (set != null) {
            boolean z = set instanceof TransitionSet;
            int i = 0;
            // Sets are never given targets directly; only their children are visited.
            if (z) {
                TransitionSet transitionSet = (TransitionSet) set;
                int count = transitionSet.transitions.size();
                while (i < count) {
                    Transition2 transition2 = null;
                    if (i >= 0 && i < transitionSet.transitions.size()) {
                        transition2 = (Transition2) transitionSet.transitions.get(i);
                    }
                    addTargets(transition2, arrayList);
                    i++;
                }
            } else if (ViewBoundsHelper.isNullOrEmpty(set.targetIds) && ViewBoundsHelper.isNullOrEmpty(set.targets)) {
                int size = arrayList.size();
                while (i < size) {
                    set.addTargetView((View) arrayList.get(i));
                    i++;
                }
            }
        }
    }

    @Override
    public final void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        TransitionManager.beginDelayed((Transition2) obj, viewGroup);
    }

    @Override
    public final boolean canHandle(Object obj) {
        return obj instanceof Transition2;
    }

    /**
     * Returns null for null input instead of cloning.
     */
    @Override
    public final Object cloneTransition(Object obj) {
        if (obj != null) {
            return ((Transition2) obj).clone();
        }
        return null;
    }

    @Override
    public final Object mergeTransitionsTogether(Object obj, Object obj2, Object obj3) {
        // Trace: A, B, C yields a set holding set(A, B) and C; null, B, C yields set(B, C); and A,
        // null, null returns A unchanged.
        Transition2 transitionSet = (Transition2) obj;
        Transition2 transition2 = (Transition2) obj2;
        Transition2 transition22 = (Transition2) obj3;
        if (transitionSet != null) {
            if (transition2 != null) {
                TransitionSet together = new TransitionSet();
                together.addTransition((Transition2) obj);
                together.addTransition(transition2);
                // The first two transitions are grouped with playTogether cleared, while the outer
                // set built for the third keeps its default.
                together.playTogether = false;
                transitionSet = together;
            }
        } else if (transition2 != null) {
            transitionSet = transition2;
        } else {
            transitionSet = null;
        }
        if (transition22 == null) {
            return transitionSet;
        }
        TransitionSet merged = new TransitionSet();
        if (transitionSet != null) {
            merged.addTransition(transitionSet);
        }
        merged.addTransition(transition22);
        return merged;
    }

    @Override
    public final Object mergeTransitions(Object obj, Object obj2) {
        TransitionSet transitionSet = new TransitionSet();
        if (obj != null) {
            transitionSet.addTransition((Transition2) obj);
        }
        // obj2 is always added, after obj when obj is non-null.
        transitionSet.addTransition((Transition2) obj2);
        return transitionSet;
    }

    @Override
    public final void setTargetListener(Object obj, View view, ArrayList arrayList) {
        ((Transition2) obj).addListener(new TargetViewsListener(view, arrayList));
    }

    @Override
    public final void setSharedElementListeners(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2) {
        ((Transition2) obj).addListener(new TransitionTargets(this, obj2, arrayList, obj3, arrayList2));
    }

    @Override
    public final void clearTargets(View view, Object obj) {
        if (view != null) {
            Transition2 transition2 = (Transition2) obj;
            Rect rect = new Rect();
            ViewBoundsHelper.getBoundsOnScreen(view, rect);
            // A null view leaves the transition untouched.
            transition2.setEpicenterCallback(new RectEpicenterCallback(0, rect));
        }
    }

    @Override
    public final void setEpicenter(Object obj, Rect rect) {
        Transition2 transition2 = (Transition2) obj;
        transition2.setEpicenterCallback(new RectEpicenterCallback(1, rect));
    }

    @Override
    public final void setCallbacks(Object obj, CancelSignal cancelSignal, CompletionCallback callback) {
        Transition2 transition = (Transition2) obj;
        // The cancel signal's listener is a TypedHolder built from this transition, and completion
        // is reported through a CompletionListener around callback.
        cancelSignal.setOnCancelListener(new TypedHolder(transition, 9));
        transition.addListener(new CompletionListener(callback));
    }

    @Override
    public final void replaceTargets(Object obj, View view, ArrayList arrayList) {
        // obj must be a TransitionSet, or the cast throws ClassCastException.
        Transition2 transitionSet = (TransitionSet) obj;
        ArrayList arrayList2 = transitionSet.targets;
        arrayList2.clear();
        int size = arrayList.size();
        int i = 0;
        // arrayList22 is reassigned to the same list on each pass, so every captureViews call
        // receives the set's targets list.
        for (ArrayList arrayList22 = arrayList2; i < size; arrayList22 = arrayList2) {
            ViewBoundsHelper.captureViews((View) arrayList.get(i), arrayList22);
            i++;
        }
        arrayList2.add(view);
        // The view is appended to the caller's list too, so the caller sees that list grow by one.
        arrayList.add(view);
        addTargets(transitionSet, arrayList);
    }

    @Override
    public final void setTargetsNamed(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        Transition2 transitionSet = (TransitionSet) obj;
        if (transitionSet != null) {
            ArrayList arrayList3 = transitionSet.targets;
            arrayList3.clear();
            arrayList3.addAll(arrayList2);
            // The set's own targets become exactly arrayList2 before its children are rewritten
            // from arrayList to arrayList2.
            updateTargets(transitionSet, arrayList, arrayList2);
        }
    }

    @Override
    public final Object copyTransition(Object obj) {
        if (obj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition2) obj);
        return transitionSet;
    }

    public final void updateTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        Transition2 transition2 = (Transition2) obj;
        boolean z = transition2 instanceof TransitionSet;
        int i = 0;
        if (z) {
            TransitionSet transitionSet = (TransitionSet) transition2;
            int count = transitionSet.transitions.size();
            for (int i2 = 0; i2 < count; i2 = i2 + 1) {
                Transition2 transition22 = null;
                if (i2 >= 0 && i2 < transitionSet.transitions.size()) {
                    transition22 = (Transition2) transitionSet.transitions.get(i2);
                }
                updateTargets(transition22, arrayList, arrayList2);
            }
        } else if (ViewBoundsHelper.isNullOrEmpty(transition2.targetIds)) {
            ArrayList arrayList3 = transition2.targets;
            // A leaf is rewritten only when its targets have the same size as the old list and
            // contain all of it.
            if (arrayList3.size() == arrayList.size() && arrayList3.containsAll(arrayList)) {
                // A null new list adds nothing, yet the old views are still removed.
                int count = arrayList2 == null ? 0 : arrayList2.size();
                while (i < count) {
                    transition2.addTargetView((View) arrayList2.get(i));
                    i++;
                }
                // New views are added before old ones are removed, walking the old list backward.
                // Example: targets [a, b] with old [b, a] and new [c] become [a, b, c] and then
                // [c].
                for (int size = arrayList.size() - 1; size >= 0; size--) {
                    transition2.removeTargetView((View) arrayList.get(size));
                }
            }
        }
    }
}

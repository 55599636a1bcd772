/*
 * Groups child transitions and passes every setting and lifecycle call on to them, playing them
 * all at once or one after another. Settings applied to the set are recorded as bits in flags, so
 * addTransition can apply them to children added later. The start and end captures pass view
 * values only to children that accept the view. runAnimators puts a shared listener on every child
 * before running them, and chains the children when playTogether is false.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TransitionSet extends Transition2 {

    /**
     * Set to the child count in runAnimators before any child runs.
     */
    public int startedCount;
    public ArrayList transitions = new ArrayList();
    /**
     * True runs all children at once; false runs them in list order, each after the previous one.
     */
    public boolean playTogether = true;
    public boolean started = false;
    /**
     * Bit 1 marks an interpolator, 2 a pause, 4 a propagation and 8 a path motion; addTransition
     * reads these to bring new children in line with the set.
     */
    public int flags = 0;

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        // A negative duration is stored but not passed to children, so they keep their own.
        if (duration < 0) {
            return;
        }
        ArrayList transitions = this.transitions;
        if (transitions == null) {
            return;
        }
        int size = transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).setDuration(duration);
        }
    }

    @Override
    public final void setPathMotion(ServiceContainer pathMotion) {
        this.pathMotion = pathMotion;
        this.flags |= 8;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).setPathMotion(pathMotion);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator timeInterpolator) {
        this.flags |= 1;
        ArrayList transitions = this.transitions;
        if (transitions != null) {
            int size = transitions.size();
            for (int i = 0; i < size; i++) {
                ((Transition2) this.transitions.get(i)).setInterpolator(timeInterpolator);
            }
        }
        // Children receive the interpolator before the set's own field changes; bit 1 makes
        // later-added children receive it too.
        this.interpolator = timeInterpolator;
    }

    @Override
    public final void setPropagation(ConverterFactory converterFactory) {
        super.setPropagation(converterFactory);
        this.flags |= 4;
        if (this.transitions != null) {
            for (int i = 0; i < this.transitions.size(); i++) {
                ((Transition2) this.transitions.get(i)).setPropagation(converterFactory);
            }
        }
    }

    @Override
    public final void pause() {
        this.flags |= 2;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).pause();
        }
    }

    @Override
    public final void setStartDelay(long startDelay) {
        // Only stored here; createAnimators adds it to the children's own delays.
        this.startDelay = startDelay;
    }

    @Override
    public final String describe(String prefix) {
        // Each child's description follows on its own line, indented two more spaces than the
        // set's, so nested sets indent further.
        String name = super.describe(prefix);
        for (int i = 0; i < transitions.size(); i++) {
            StringBuilder append = FragmentHelpers.newBuilderWith(name, "\n");
            Transition2 transition2 = (Transition2) transitions.get(i);
            append.append(transition2.describe(prefix.concat("  ")));
            name = append.toString();
        }
        return name;
    }

    /**
     * Besides storing the child, this copies the set's duration when it is non-negative and
     * repeats each flagged setting, so a child added after setInterpolator or pause behaves like
     * one added before.
     */
    public final void addTransition(Transition2 transition) {
        this.transitions.add(transition);
        transition.parent = this;
        long duration = this.duration;
        if (duration >= 0) {
            transition.setDuration(duration);
        }
        int flags = this.flags;
        if ((flags & 1) != 0) {
            transition.setInterpolator(interpolator);
        }
        if ((flags & 2) != 0) {
            transition.pause();
        }
        if ((flags & 4) != 0) {
            transition.setPropagation(propagation);
        }
        if ((flags & 8) != 0) {
            transition.setPathMotion(pathMotion);
        }
    }

    @Override
    public final void addTarget(View view) {
        for (int i = 0; i < this.transitions.size(); i++) {
            ((Transition2) this.transitions.get(i)).addTarget(view);
        }
        // Children get the view first, then the set records it in its own targets.
        targets.add(view);
    }

    @Override
    public final void prepare() {
        int i = 0;
        super.prepare();
        int size = this.transitions.size();
        while (i < size) {
            ((Transition2) this.transitions.get(i)).prepare();
            i += 1;
        }
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // A view the set itself rejects is never offered to children; each accepting child
        // captures it and is appended to the values' listeners, so that list names every child
        // holding data for the view.
        if (isValidTarget(view)) {
            int size = this.transitions.size();
            for (int i = 0; i < size; i++) {
                Transition2 transition = (Transition2) this.transitions.get(i);
                if (transition.isValidTarget(view)) {
                    transition.captureStartValues(transitionValues);
                    transitionValues.listeners.add(transition);
                }
            }
        }
    }

    @Override
    public final void captureValues(TransitionValues transitionValues) {
        // Unlike the start and end captures, this forwards to every child without checking
        // targets.
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).captureValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (isValidTarget(view)) {
            int size = this.transitions.size();
            for (int i = 0; i < size; i++) {
                Transition2 transition = (Transition2) this.transitions.get(i);
                if (transition.isValidTarget(view)) {
                    transition.captureEndValues(transitionValues);
                    transitionValues.listeners.add(transition);
                }
            }
        }
    }

    @Override
    public final Transition2 clone() {
        // The copy gets its own list of cloned children, each reparented to the copy, so changing
        // the copy never touches the original's children.
        TransitionSet transitionSet = (TransitionSet) super.clone();
        transitionSet.transitions = new ArrayList();
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            Transition2 clone = ((Transition2) this.transitions.get(i)).clone();
            transitionSet.transitions.add(clone);
            clone.parent = transitionSet;
        }
        return transitionSet;
    }

    @Override
    public final void createAnimators(ViewGroup viewGroup, StateHolder transitionValuesMaps, StateHolder transitionValuesMaps2, ArrayList list, ArrayList list2) {
        long startDelay = this.startDelay;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            Transition2 transition = (Transition2) this.transitions.get(i);
            // The set's delay is added to every child when playing together, but only to the first
            // child in sequence, since later ones start after their predecessor; e.g. a set delay
            // of 100 with a child delay of 50 gives 150, and with a child delay of 0 gives 100.
            if (startDelay > 0L && (this.playTogether || i == 0)) {
                long startDelay2 = transition.startDelay;
                if (startDelay2 > 0L) {
                    transition.setStartDelay(startDelay2 + startDelay);
                } else {
                    transition.setStartDelay(startDelay);
                }
            }
            transition.createAnimators(viewGroup, transitionValuesMaps, transitionValuesMaps2, list, list2);
        }
    }

    @Override
    public final void pauseTarget(View view) {
        super.pauseTarget(view);
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).pauseTarget(view);
        }
    }

    @Override
    public final void removeTarget(View view) {
        for (int i = 0; i < this.transitions.size(); i++) {
            ((Transition2) this.transitions.get(i)).removeTarget(view);
        }
        targets.remove(view);
    }

    @Override
    public final void resumeTarget(View view) {
        super.resumeTarget(view);
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            ((Transition2) this.transitions.get(i)).resumeTarget(view);
        }
    }

    @Override
    public final void runAnimators() {
        // With no children the set still calls start and end back to back, so a run always begins
        // and finishes.
        if (this.transitions.isEmpty()) {
            start();
            end();
            return;
        }
        SetTransitionListener setTransitionListener = new SetTransitionListener(this);
        Iterator it = this.transitions.iterator();
        while (it.hasNext()) {
            ((Transition2) it.next()).addListener(setTransitionListener);
        }
        // Counted after every child already carries the shared listener and before any of them
        // runs.
        this.startedCount = this.transitions.size();
        int i = 0;
        if (this.playTogether) {
            Iterator it2 = this.transitions.iterator();
            while (it2.hasNext()) {
                ((Transition2) it2.next()).runAnimators();
            }
            return;
        }
        // Chain the children so each one starts after the previous one
        while (true) {
            int size = this.transitions.size();
            ArrayList arrayList = this.transitions;
            // Every child but the last gets a listener tied to the next child; once the chain is
            // built, only child 0 is run directly.
            if (i < size - 1) {
                ((Transition2) arrayList.get(i)).addListener(new SetTransitionListener((Transition2) this.transitions.get(i + 1), 1));
                i++;
            } else {
                Transition2 transition2 = (Transition2) arrayList.get(0);
                if (transition2 != null) {
                    transition2.runAnimators();
                    return;
                }
                return;
            }
        }
    }
}

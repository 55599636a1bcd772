/*
 * Builds a fixed sequence of Fade(2), ChangeBounds and Fade(1) for every instance.
 */
package unnamed;

public final class SlideTransitionSet extends TransitionSet {
    {
        // Transitions run one after another, in the order added.
        this.mPlayTogether = false;
        this.addTransition(new Fade(2));
        this.addTransition(new ChangeBounds());
        this.addTransition(new Fade(1));
    }
}

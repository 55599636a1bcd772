/*
 * Reads and writes a view's alpha, preferring the transition alpha and switching for good to plain
 * alpha the first time the platform lacks those methods; the other two hooks do nothing.
 */
package unnamed;

import android.view.View;

public class TransitionAlphaAccessor extends ConverterFactory {
    /**
     * Static and shared by all instances: once a NoSuchMethodError clears it, every later call in
     * the process uses getAlpha and setAlpha.
     */
    public static boolean useTransitionAlpha = true;

    public TransitionAlphaAccessor() {
        super(23);
    }

    @Override
    public final void clearAlphaOverride(View view) {
    }

    @Override
    public final void resetTransitionState(View view) {
    }

    @Override
    public float getViewAlpha(View view) {
        if(useTransitionAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // Falls through to the plain alpha below, so this call still returns a value.
                useTransitionAlpha = false;
            }
        }
        return view.getAlpha();
    }

    @Override
    public void setViewAlpha(View view, float f) {
        if(useTransitionAlpha) {
            try {
                view.setTransitionAlpha(f);
                return;
            } catch (NoSuchMethodError e) {
                useTransitionAlpha = false;
            }
        }
        view.setAlpha(f);
    }
}

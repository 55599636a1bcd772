/*
 * ConstraintLayout helper that can pass its own visibility and elevation on to the views it
 * references, each switched on by an XML attribute. readAttributes sets the two flags, and
 * onAttachedToWindow applies them once to the referenced children of the parent layout. The
 * setElevation and setVisibility overrides call updateReferencedViews after each later change.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewHelper extends HelperWidget {
    public ReferencedViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both flags start false and are set only by readAttributes when the matching attribute is
     * present.
     */
    public boolean applyVisibility;

    public boolean applyElevation;

    public abstract void applyPreLayout(GridLayoutHelper layoutState, int widthMeasureSpec, int heightMeasureSpec);

    @Override
    public void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ConstraintStyleables.layoutAttrs);
            // getIndexCount counts only attributes actually given, so absent ones never reach the
            // checks.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                final int attr = a.getIndex(i);
                // Index 6 enables visibility propagation, index 13 elevation propagation.
                if (attr == 6) {
                    applyVisibility = true;
                } else if (attr == 13) {
                    applyElevation = true;
                }
            }
            // Returns the TypedArray to the framework's pool; it must not be read afterwards.
            a.recycle();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (applyVisibility || applyElevation) {
            ViewParent parent = getParent();
            // Referenced ids are resolved through the ConstraintLayout's child map, so under any
            // other parent nothing is applied.
            if (parent != null && parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = 0;
                if (Build.VERSION.SDK_INT >= 21) {
                    elevation = getElevation();
                }
                for (int i = 0; i < referenceCount; i++) {
                    final int id = referenceIds[i];
                    View view = layout.mChildrenByIds.get(id);
                    if (view != null) {
                        if (applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to the child's existing translationZ rather than
                        // replacing it, so helper elevation 4 on a child at 2 gives 6. Zero or
                        // negative elevation changes nothing.
                        if (applyElevation && elevation > 0 && Build.VERSION.SDK_INT >= 21) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        // The superclass runs first so updateReferencedViews sees the new value.
        super.setElevation(elevation);
        updateReferencedViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateReferencedViews();
    }
}

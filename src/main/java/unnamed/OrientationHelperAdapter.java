/*
 * Maps the main-axis and cross-axis measurements a list layout needs onto the wrapped layout
 * manager, one axis per instance. Every method switches on orientation: 0 selects the horizontal
 * branch with left and right margins and measured width, and any other value falls into the
 * vertical branch with top and bottom margins and measured height. The InOther variants and
 * getModeInOther answer for the cross axis by taking the opposite branch, so one layout routine
 * can run along either axis by being given a different instance.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class OrientationHelperAdapter extends LayoutOrientationHelper {
    /**
     * Only 0 is tested for; 1 or any other value behaves as the vertical axis.
     */
    public final int orientation;

    public OrientationHelperAdapter(androidx.recyclerview.widget.e layoutManager, int type) {
        super(layoutManager);
        this.orientation = type;
    }

    @Override
    public final int getDecoratedEnd(View view) {
        final int orientation = this.orientation;
        Object manager = this.layoutManager;
        return switch (orientation) {
            case 0 -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                // The getClass call on the manager only forces a cast and null check, throwing if
                // layoutManager is null or of another type. The trailing margin is added to what
                // the manager returns for the view, so the end lies outside that margin.
                yield (androidx.recyclerview.widget.e.B(view) + marginRule.rightMargin);
            }
            default -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                yield (androidx.recyclerview.widget.e.y(view) + marginRule.bottomMargin);
            }
        };
    }

    @Override
    public final int getDecoratedMeasurement(View view) {
        final int type = this.orientation;
        Object manager = this.layoutManager;
        return switch (type) {
            case 0 -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                Rect decorOffsets = ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets;
                // Sums measured size, both decoration insets and both margins along the axis;
                // width 200, insets 4 and 4 and margins 8 and 8 give 224.
                yield (decorOffsets.right + decorOffsets.left + view.getMeasuredWidth() + marginRule.leftMargin + marginRule.rightMargin);
            }
            default -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                Rect decorOffsets = ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets;
                yield (decorOffsets.bottom + decorOffsets.top + view.getMeasuredHeight() + marginRule.topMargin + marginRule.bottomMargin);
            }
        };
    }

    @Override
    public final int getDecoratedMeasurementInOther(View view) {
        final int type = this.orientation;
        Object manager = this.layoutManager;
        return switch (type) {
            case 0 -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                Rect decorOffsets = ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets;
                // Case 0 measures height here and the default measures width: the cross axis is
                // the opposite of the one getDecoratedMeasurement uses.
                yield (decorOffsets.bottom + decorOffsets.top + view.getMeasuredHeight() + marginRule.topMargin + marginRule.bottomMargin);
            }
            default -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                Rect decorOffsets = ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets;
                yield (decorOffsets.right + decorOffsets.left + view.getMeasuredWidth() + marginRule.leftMargin + marginRule.rightMargin);
            }
        };
    }

    @Override
    public final int getDecoratedStart(View view) {
        final int type = this.orientation;
        Object manager = this.layoutManager;
        return switch (type) {
            case 0 -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                // Subtracts the leading margin where getDecoratedEnd adds the trailing one, so the
                // span between the pair includes both margins.
                yield (androidx.recyclerview.widget.e.A(view) - marginRule.leftMargin);
            }
            default -> {
                final ViewGroup.MarginLayoutParams marginRule = (RecyclerLayoutParams) view.getLayoutParams();
                ((androidx.recyclerview.widget.e) manager).getClass();
                yield (androidx.recyclerview.widget.e.C(view) - marginRule.topMargin);
            }
        };
    }

    @Override
    public final int getEnd() {
        return switch (orientation) {
            case 0 -> ((androidx.recyclerview.widget.e) this.layoutManager).n;
            default -> ((androidx.recyclerview.widget.e) this.layoutManager).o;
        };
    }

    @Override
    public final int getEndAfterPadding() {
        final int type = this.orientation;
        Object manager = this.layoutManager;
        return switch (type) {
            // Reads the same members as getEnd and getEndPadding, so this always equals getEnd
            // minus getEndPadding.
            case 0 -> ((androidx.recyclerview.widget.e) manager).n - ((androidx.recyclerview.widget.e) manager).G();
            default -> ((androidx.recyclerview.widget.e) manager).o - ((androidx.recyclerview.widget.e) manager).E();
        };
    }

    @Override
    public final int getEndPadding() {
        return switch (this.orientation) {
            case 0 -> ((androidx.recyclerview.widget.e) this.layoutManager).G();
            default -> ((androidx.recyclerview.widget.e) this.layoutManager).E();
        };
    }

    @Override
    public final int getMode() {
        return switch (this.orientation) {
            // getMode and getModeInOther read the same two members in swapped order, so the other
            // axis always gets the opposite one.
            case 0 -> ((androidx.recyclerview.widget.e) this.layoutManager).l;
            default -> ((androidx.recyclerview.widget.e) this.layoutManager).m;
        };
    }

    @Override
    public final int getModeInOther() {
        return switch (this.orientation) {
            case 0 -> ((androidx.recyclerview.widget.e) this.layoutManager).m;
            default -> ((androidx.recyclerview.widget.e) this.layoutManager).l;
        };
    }

    @Override
    public final int getStartAfterPadding() {
        return switch (this.orientation) {
            // getTotalSpace subtracts this start padding and the end padding from the end.
            case 0 -> ((androidx.recyclerview.widget.e) this.layoutManager).F();
            default -> ((androidx.recyclerview.widget.e) this.layoutManager).H();
        };
    }

    @Override
    public final int getTotalSpace() {
        final int orientation = this.orientation;
        Object layoutManager = this.layoutManager;
        return switch (orientation) {
            case 0 -> {
                final androidx.recyclerview.widget.e manager = (androidx.recyclerview.widget.e) layoutManager;
                // Equals getEndAfterPadding minus getStartAfterPadding; with an end of 1080, start
                // padding 16 and end padding 24 the space is 1040.
                yield (manager.n - manager.F() - manager.G());
            }
            default -> {
                final androidx.recyclerview.widget.e manager = (androidx.recyclerview.widget.e) layoutManager;
                yield (manager.o - manager.H() - manager.E());
            }
        };
    }

    @Override
    public final int getTransformedEndWithDecoration(View view) {
        final int orientation = this.orientation;
        // The inherited tmpRect is passed to the manager's L and its right or bottom edge is read
        // immediately afterwards, so no new rect is allocated per call.
        Object cachedValue = this.tmpRect;
        Object manager = this.layoutManager;
        return switch (orientation) {
            case 0 -> {
                ((androidx.recyclerview.widget.e) manager).L(view, ((Rect) cachedValue));
                yield (((Rect) cachedValue).right);
            }
            default -> {
                ((androidx.recyclerview.widget.e) manager).L(view, ((Rect) cachedValue));
                yield (((Rect) cachedValue).bottom);
            }
        };
    }

    @Override
    public final int getTransformedStartWithDecoration(View view) {
        final int orientation = this.orientation;
        Object cachedValue = this.tmpRect;
        Object manager = this.layoutManager;
        return switch (orientation) {
            case 0 -> {
                ((androidx.recyclerview.widget.e) manager).L(view, ((Rect) cachedValue));
                // Uses the same shared rect as getTransformedEndWithDecoration, reading the left
                // or top edge instead.
                yield (((Rect) cachedValue).left);
            }
            default -> {
                ((androidx.recyclerview.widget.e) manager).L(view, ((Rect) cachedValue));
                yield (((Rect) cachedValue).top);
            }
        };
    }

    @Override
    public final void offsetChildren(final int amount) {
        switch (orientation) {
            // The shift goes to one of two manager methods depending on the axis, so callers need
            // not branch themselves.
            case 0 -> ((androidx.recyclerview.widget.e) layoutManager).P(amount);
            default -> ((androidx.recyclerview.widget.e) layoutManager).Q(amount);
        }
    }

}

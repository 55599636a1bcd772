/*
 * Abstract ConstraintLayout that draws its background from its own xi1, with all four corners set
 * to d62(0.5F). It reads one dimension attribute into s and reschedules runnable r whenever
 * children are added or removed. Subclasses supply e(), which runs once inflation finishes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welt.openheadunit.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An abstract [ConstraintLayout] with a rounded background shape.
 */
public abstract class RadialViewGroup extends ConstraintLayout {

    public final xi1 t;
    public int s;
    public final a01 r;

    public RadialViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.materialClockStyle);

        LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);

        t = new xi1();
        d62 cornerSize = new d62(0.5F);

        // The shape model is copied into an ah2 builder, its four corner fields are set to one
        // shared size, and the rebuilt model is installed on t. The fill starts as -1, which as an
        // ARGB int is opaque white.
        bh2 shapeAppearanceModel = t.b.a;
        shapeAppearanceModel.getClass();
        ah2 builder = new ah2(shapeAppearanceModel);
        builder.e = cornerSize;
        builder.f = cornerSize;
        builder.g = cornerSize;
        builder.h = cornerSize;
        t.setShapeAppearanceModel(new bh2(builder));
        t.l(ColorStateList.valueOf(-1));
        AtomicInteger idCounter = n13.a;
        w03.q(this, t);
        // Attribute index 0 of c42.C gives s, defaulting to 0. The TypedArray is recycled once
        // read, after r is created.
        TypedArray dimensions = context.obtainStyledAttributes(attributeSet, c42.C, R.attr.materialClockStyle, 0);
        s = dimensions.getDimensionPixelSize(0, 0);
        r = new a01(this, 16);
        dimensions.recycle();
    }

    @Override
    public final void addView(View view, int i2, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i2, layoutParams);
        // A view without an id (-1, View.NO_ID) gets a generated one, because ConstraintLayout
        // constraints refer to children by id.
        if (view.getId() == -1) {
            view.setId(n13.d());
        }
        // Removing before posting keeps at most one pending r, so several adds in one frame run it
        // once. When there is no handler, the view is not attached and nothing is posted.
        Handler handler = getHandler();
        if (handler != null) {
            a01 layoutRunnable = this.r;
            handler.removeCallbacks(layoutRunnable);
            handler.post(layoutRunnable);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        e();
    }

    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            a01 layoutRunnable = this.r;
            handler.removeCallbacks(layoutRunnable);
            handler.post(layoutRunnable);
        }
    }

    @Override
    public final void setBackgroundColor(int i2) {
        // Tints the shape drawable t instead of replacing the background drawable.
        this.t.l(ColorStateList.valueOf(i2));
    }

    public abstract void e();
}

/*
 * Reads one constraint-state element from XML into a layout id and optional minimum and maximum
 * widths and heights. Each value keeps its default, NaN or -1 for the layout, when its attribute
 * is absent. The constructor walks only the attributes present in the styled array and dispatches
 * on their index within StyleableAttrs.constraintState.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintStateParser {
    public int layoutId;
    public float minHeight;
    public float minWidth;
    public float maxHeight;
    public float maxWidth;

    public ConstraintStateParser(Context c, XmlResourceParser parser) {
        this.minHeight = Float.NaN;
        this.minWidth = Float.NaN;
        this.maxHeight = Float.NaN;
        this.maxWidth = Float.NaN;
        this.layoutId = -1;
        // The TypedArray obtained here has to be recycled, which the constructor does once the
        // loop has read every attribute.
        TypedArray a = c.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableAttrs.constraintState);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                this.layoutId = a.getResourceId(attr, this.layoutId);
                String s = c.getResources().getResourceTypeName(this.layoutId);
                c.getResources().getResourceName(this.layoutId);
                // When the referenced resource is a layout, it is inflated and captured into a
                // LayoutSnapshot; the inflated root must be a ConstraintLayout or the cast throws.
                if ("layout".equals(s)) {
                    LayoutSnapshot cSet = new LayoutSnapshot();
                    cSet.capture((ConstraintLayout) LayoutInflater.from(c).inflate(this.layoutId, null));
                }
            } else if (attr == 1) {
                // getDimension returns pixels after applying the display metrics, e.g. 48dp at
                // density 2 becomes 96.
                this.minHeight = a.getDimension(attr, this.minHeight);
            } else if (attr == 2) {
                this.maxHeight = a.getDimension(attr, this.maxHeight);
            } else if (attr == 3) {
                this.minWidth = a.getDimension(attr, this.minWidth);
            } else if (attr == 4) {
                this.maxWidth = a.getDimension(attr, this.maxWidth);
            } else {
                // Unrecognised indices are only logged, not rejected, and the loop continues.
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }

        a.recycle();
    }
}

/*
 * Reads a fixed set of styled attributes from an AttributeSet into this parser's public fields.
 * The static ATTRIBUTE_INDEX table maps each styleable index to a case number, and the method a
 * dispatches on it. An index missing from the table maps to 0 and is ignored. Each read passes the
 * field's current value as the default, so fields that get no value keep their initial values.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class AttrParser {
    // Maps styleable indices to the attribute kinds handled in a().
    public static final SparseIntArray ATTRIBUTE_INDEX = new SparseIntArray();
    /**
     * Stays -1 when the styled attributes provide no reference.
     */
    public int referenceId = -1;
    public int mode = -1;
    /**
     * NaN signals that no value was supplied; the same holds for primaryValue.
     */
    public float secondaryValue = Float.NaN;
    public float primaryValue = Float.NaN;

    static {
        // Each entry maps a styleable index (key) to a case number (value), for example index 2 to
        // case 1, which fills primaryValue.
        ATTRIBUTE_INDEX.append(2, 1);
        ATTRIBUTE_INDEX.append(4, 2);
        ATTRIBUTE_INDEX.append(5, 3);
        ATTRIBUTE_INDEX.append(1, 4);
        ATTRIBUTE_INDEX.append(0, 5);
        ATTRIBUTE_INDEX.append(3, 6);
    }

    public final void a(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableArrays.ATTR_PARSER);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            switch (ATTRIBUTE_INDEX.get(index)) {
                case 1:
                    this.primaryValue = obtainStyledAttributes.getFloat(index, this.primaryValue);
                    break;
                case 2:
                    this.mode = obtainStyledAttributes.getInt(index, this.mode);
                    break;
                case 3:
                    // Type 3 is TypedValue.TYPE_STRING; any other type is read as an integer index
                    // into the interpolator name table.
                    if (obtainStyledAttributes.peekValue(index).type == 3) {
                        obtainStyledAttributes.getString(index);
                        break;
                    } else {
                        String interpolatorName = HeadUnitUtils.interpolatorNames[obtainStyledAttributes.getInteger(index, 0)];
                        break;
                    }
                case 4:
                    obtainStyledAttributes.getInt(index, 0);
                    break;
                case 5:
                    // Resolution is delegated to AttrLookup, with the current referenceId as the
                    // fallback.
                    this.referenceId = AttrLookup.lookupId(obtainStyledAttributes, index, this.referenceId);
                    break;
                case 6:
                    this.secondaryValue = obtainStyledAttributes.getFloat(index, this.secondaryValue);
                    break;
            }
        }
        // Must run after the loop: it returns the TypedArray to the pool, so no reads may follow.
        obtainStyledAttributes.recycle();
    }
}

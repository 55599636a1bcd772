/*
 * Reads view transform values (rotation, scale, pivot, translation, elevation) from a layout's
 * attributes into mutable fields. A static SparseIntArray maps each
 * styleable index to a case number, and applyAttributes walks only the attributes actually set,
 * overwriting the matching field.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class TransformAttributes {
    /**
     * Keys are indices into Styleable.TRANSFORM_ATTRIBUTES and values are the case numbers in
     * applyAttributes; an absent key yields SparseIntArray's default 0, which no case handles, so
     * that attribute is ignored.
     */
    public static final SparseIntArray attrIndexMap = new SparseIntArray();
    public float rotation = 0.0f;
    public float rotationX = 0.0f;
    public float rotationY = 0.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * NaN pivots stay in place when no pivot attribute is given.
     */
    public float pivotX = Float.NaN;
    public float pivotY = Float.NaN;
    public float translationX = 0.0f;
    public float translationY = 0.0f;
    public float translationZ = 0.0f;
    /**
     * Set only when case 11 reads a value, so an explicit elevation can be told apart from the 0
     * default.
     */
    public boolean hasElevation = false;
    public float elevationValue = 0.0f;

    static {
        attrIndexMap.append(6, 1);
        attrIndexMap.append(7, 2);
        attrIndexMap.append(8, 3);
        attrIndexMap.append(4, 4);
        attrIndexMap.append(5, 5);
        attrIndexMap.append(0, 6);
        attrIndexMap.append(1, 7);
        attrIndexMap.append(2, 8);
        attrIndexMap.append(3, 9);
        attrIndexMap.append(9, 10);
        attrIndexMap.append(10, 11);
    }

    public void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.TRANSFORM_ATTRIBUTES);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // getIndexCount and getIndex cover only attributes present in the set, so fields without
        // one keep their defaults.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            switch (attrIndexMap.get(index)) {
                case 1:
                    // Each read passes the current field as the fallback, so a value that cannot
                    // be read leaves the field unchanged.
                    this.rotation = obtainStyledAttributes.getFloat(index, this.rotation);
                    break;
                case 2:
                    this.rotationX = obtainStyledAttributes.getFloat(index, this.rotationX);
                    break;
                case 3:
                    this.rotationY = obtainStyledAttributes.getFloat(index, this.rotationY);
                    break;
                case 4:
                    this.scaleX = obtainStyledAttributes.getFloat(index, this.scaleX);
                    break;
                case 5:
                    this.scaleY = obtainStyledAttributes.getFloat(index, this.scaleY);
                    break;
                case 6:
                    this.pivotX = obtainStyledAttributes.getDimension(index, this.pivotX);
                    break;
                case 7:
                    this.pivotY = obtainStyledAttributes.getDimension(index, this.pivotY);
                    break;
                case 8:
                    this.translationX = obtainStyledAttributes.getDimension(index, this.translationX);
                    break;
                case 9:
                    this.translationY = obtainStyledAttributes.getDimension(index, this.translationY);
                    break;
                case 10:
                    // Translation Z and elevation are read only on API level 21 or later; earlier
                    // devices keep the defaults.
                    if (Build.VERSION.SDK_INT >= 21) {
                        this.translationZ = obtainStyledAttributes.getDimension(index, this.translationZ);
                        break;
                    } else {
                        break;
                    }
                case 11:
                    if (Build.VERSION.SDK_INT >= 21) {
                        this.hasElevation = true;
                        this.elevationValue = obtainStyledAttributes.getDimension(index, this.elevationValue);
                        break;
                    } else {
                        break;
                    }
            }
        }
        // Returns the TypedArray to the framework after all reads; it must not be used afterwards.
        obtainStyledAttributes.recycle();
    }
}

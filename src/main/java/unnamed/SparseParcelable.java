/*
 * Saved-state parcelable that stores a SparseArray of Parcelables keyed by int alongside the
 * parent state. It writes the count, the key array and the value array in that order, and reads
 * them back the same way.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseParcelable extends SavedStateBase {

    public static final Parcelable.Creator<SparseParcelable> CREATOR = new KindParcelCreator(3);
    public SparseParcelable(Parcelable superState) {
        super(superState);
    }

    public SparseArray items;

    public SparseParcelable(Parcel in, ClassLoader loader) {
        super(in, loader);
        // Reads must mirror writeToParcel exactly (parent state, size, keys, then values), or
        // every later field shifts.
        int size = in.readInt();
        int[] keys = new int[size];
        in.readIntArray(keys);
        Parcelable[] values = in.readParcelableArray(loader);
        items = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            // keyAt yields keys in ascending order when they are written, so append adds them back
            // in order.
            items.append(keys[i], values[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null items array is written as size 0 and reads back as an empty array.
        int size = items != null ? items.size() : 0;
        out.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int index = 0; index < size; index++) {
            keys[index] = items.keyAt(index);
            values[index] = (Parcelable) items.valueAt(index);
        }
        out.writeIntArray(keys);
        out.writeParcelableArray(values, flags);
    }

}

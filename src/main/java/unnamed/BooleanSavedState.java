/*
 * Adds one boolean to the superclass's saved view state. It is written as int 1 or 0 after the
 * superclass data, so reading must follow the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanSavedState extends SavedStateBase {
    public boolean enabled;

    public static final Parcelable.Creator<BooleanSavedState> CREATOR = new KindParcelCreator(2);

    public BooleanSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Any value other than 1 reads back as false.
        enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(enabled ? 1 : 0);
    }

    public BooleanSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}

/*
 * Saved state that adds one nested Parcelable, written after the base state and read back in the
 * same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new KindParcelCreator(6);

    public Parcelable parcelable;

    public ParcelableSavedState(Parcelable source) {
        super(source);
    }

    public ParcelableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // Without a loader, the class loader of androidx.recyclerview.widget.e is used to read the
        // nested Parcelable.
        if (loader == null) {
            loader = androidx.recyclerview.widget.e.class.getClassLoader();
        }
        this.parcelable = in.readParcelable(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.parcelable, 0);
    }
}

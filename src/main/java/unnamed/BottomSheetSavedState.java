/*
 * Saves and restores a bottom sheet's peek height, state and three flags across a Parcel. The
 * parcel constructor must read the values in the order writeToParcel writes them: the superclass
 * data first, then the five fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends SavedStateBase {
    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new KindParcelCreator(1);

    public final int peekHeight;
    public final int state;
    public final boolean hideable;
    public final boolean skipCollapsed;
    public final boolean fitToContents;

    public BottomSheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.peekHeight = parcel.readInt();
        this.state = parcel.readInt();
        // Booleans travel as ints: 1 reads back as true, and any other value reads as false.
        this.hideable = parcel.readInt() == 1;
        this.skipCollapsed = parcel.readInt() == 1;
        this.fitToContents = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.peekHeight);
        dest.writeInt(this.state);
        dest.writeInt(this.hideable ? 1 : 0);
        dest.writeInt(this.skipCollapsed ? 1 : 0);
        dest.writeInt(this.fitToContents ? 1 : 0);
    }

    public BottomSheetSavedState(BottomSheetBehavior bottomSheetBehavior) {
        super(AbsSavedState.EMPTY_STATE);
        this.peekHeight = bottomSheetBehavior.L;
        this.state = bottomSheetBehavior.e;
        this.hideable = bottomSheetBehavior.b;
        this.skipCollapsed = bottomSheetBehavior.I;
        this.fitToContents = bottomSheetBehavior.J;
    }
}

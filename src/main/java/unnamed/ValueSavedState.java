/*
 * Saved view state holding two position floats, a list of floats, a zoom value and a flag, written
 * to and read from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public final class ValueSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ValueSavedState> CREATOR = new SavedStateCreator(4);
    public float posX;
    public float posY;
    public ArrayList items;
    public float zoom;
    public boolean flagged;

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other scrambles the restored state.
     */
    public ValueSavedState(Parcel parcel) {
        super(parcel);
        this.posX = parcel.readFloat();
        this.posY = parcel.readFloat();
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        parcel.readList(arrayList, Float.class.getClassLoader());
        this.zoom = parcel.readFloat();
        // The flag travels as a one-element boolean array, matching writeToParcel.
        this.flagged = parcel.createBooleanArray()[0];
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.posX);
        parcel.writeFloat(this.posY);
        parcel.writeList(this.items);
        parcel.writeFloat(this.zoom);
        parcel.writeBooleanArray(new boolean[]{this.flagged});
    }

    /**
     * Leaves items null and the numeric fields zero until the caller sets them.
     */
    public ValueSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}

/*
 * Parcelable pairing a name with a string list. writeToParcel nests field 1 (the list) and field 2
 * (the name) inside one outer field; CREATOR reads it back.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcelable extends AbstractSafeParcelable {

    public static final Parcelable.Creator<StringListParcelable> CREATOR = new CreatorFactory(0);

    public final List items;
    public final String name;

    public StringListParcelable(String name, ArrayList items) {

        this.items = items;
        this.name = name;
    }

    @Override public final void writeToParcel(Parcel parcel, int flags) {

        int start = UiCompat.writeFieldHeader(parcel, 20293);

        List items = this.items;

        // A null list writes no field 1 at all, so it is left out rather than written as empty.
        if (items != null) {

            int listStart = UiCompat.writeFieldHeader(parcel, 1);

            parcel.writeStringList(items);

            UiCompat.finishSizedField(parcel, listStart);
        }

        UiCompat.writeStringField(parcel, 2, this.name);

        // The outer field opened at start is closed last, after both inner fields have been
        // written.
        UiCompat.finishSizedField(parcel, start);
    }
}

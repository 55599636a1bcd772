/*
 * Parcelable value holding a name, an int, a ConnectionInfo and a TokenResult, with equality and
 * hashing over all four fields. writeToParcel writes them as fields 1 to 4 inside one outer field
 * that is closed at the end.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class SessionInfoParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SessionInfoParcel> CREATOR = new CreatorFactory(15);

    public final String name;
    public final int value;
    public final ConnectionInfo mode;
    public final TokenResult state;

    public SessionInfoParcel(String name, int value, ConnectionInfo mode, TokenResult state) {

        this.name = name;
        this.value = value;
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final boolean equals(Object o) {

        if (this == o) return true;

        if (!(o instanceof SessionInfoParcel)) return false;

        SessionInfoParcel other = (SessionInfoParcel) o;

        // Each field is compared through ServiceContainer.areEqual, and the int is boxed for that
        // call.
        return java.util.Objects.equals(this.name, other.name) &&
                java.util.Objects.equals(this.value, other.value) &&
                java.util.Objects.equals(this.mode, other.mode) &&
                java.util.Objects.equals(this.state, other.state);
    }

    @Override public final int hashCode() {

        // Boxing lets value sit in the Object array; because equals and hashCode use the same four
        // fields, equal objects hash alike.
        Integer n = this.value;

        return Arrays.hashCode( new Object[] { this.name, n, this.mode, this.state } );
    }

    @Override public final void writeToParcel(Parcel parcel, int flags) {

        int start = UiCompat.writeFieldHeader(parcel, 20293);

        UiCompat.writeStringField(parcel, 1, this.name);
        // The field 2 header declares a fixed 4-byte payload, which matches the single writeInt
        // that follows.
        UiCompat.writeFieldHeaderWithSize(parcel, 2, 4);

        parcel.writeInt(this.value);

        // Nested parcelables get the caller's flags passed through unchanged.
        UiCompat.writeParcelableField(parcel, 3, this.mode, flags);
        UiCompat.writeParcelableField(parcel, 4, this.state, flags);

        // The outer field is closed only after all four inner fields have been written.
        UiCompat.finishSizedField(parcel, start);
    }
}

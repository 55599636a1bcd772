/*
 * Parcelable value holding two boolean flags, S-STS and P-STS. Equality, hashing and text are all
 * derived from those two flags.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class UwbConnectivityCapability extends AbstractSafeParcelable {
    /**
     * Unparcelling is done by the shared MultiTypeParcelCreator with type 3.
     */
    public static final Parcelable.Creator<UwbConnectivityCapability> CREATOR = new MultiTypeParcelCreator(3);
    public final boolean sStsEnabled;
    public final boolean pStsEnabled;

    public UwbConnectivityCapability(boolean sStsEnabled, boolean pStsEnabled) {
        this.sStsEnabled = sStsEnabled;
        this.pStsEnabled = pStsEnabled;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = true;
        if (this == other) {
            return true;
        } else if (!(other instanceof UwbConnectivityCapability)) {
            return false;
        } else {
            UwbConnectivityCapability capability = (UwbConnectivityCapability)other;
            if (this.sStsEnabled != capability.sStsEnabled || this.pStsEnabled != capability.pStsEnabled) {
                equal = false;
            }

            return equal;
        }
    }

    @Override
    public final int hashCode() {
        // The flags are boxed into an array so the hash matches equals.
        Object[] values = new Object[]{this.sStsEnabled, this.pStsEnabled};
        return Arrays.hashCode(values);
    }

    @Override
    public final String toString() {
        boolean sSts = this.sStsEnabled;
        boolean pSts = this.pStsEnabled;

        final StringBuilder builder = new StringBuilder();
        builder.append("UwbConnectivityCapability");
        builder.append("<");
        builder.append("S-STS");
        builder.append(": ");
        builder.append(sSts);
        builder.append(", ");
        builder.append("P-STS");
        builder.append(": ");
        builder.append(pSts);
        builder.append(">");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // flags is reused to hold the value returned by beginObjectHeader, which
        // finishObjectHeader needs to close the object.
        flags = UiCompat.writeFieldHeader(parcel, 20293);
        // Field 1 is S-STS and field 2 is P-STS, each written as a 4-byte int that is 1 for true
        // and 0 for false.
        UiCompat.writeFieldHeaderWithSize(parcel, 1, 4);
        int value;
        if (this.sStsEnabled) {
            value = 1;
        } else {
            value = 0;
        }

        parcel.writeInt(value);
        UiCompat.writeFieldHeaderWithSize(parcel, 2, 4);
        if (this.pStsEnabled) {
            value = 1;
        } else {
            value = 0;
        }

        parcel.writeInt(value);
        UiCompat.finishSizedField(parcel, flags);
    }
}

/*
 * Parcelable data element that carries one sequence number between 0 and 15, with value equality
 * and a parcel form of a single field.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import java.util.Locale;

/** A 4-bit sequence number data element. */
public final class ContextSequenceNumber extends AbstractSafeParcelable {
    public final int sequenceNumber;

    public ContextSequenceNumber(int sequenceNumber) {
        // Values outside 0 to 15 are rejected here, so every instance holds a number that fits in
        // four bits; for example, 16 fails.
        com.google.android.gms.common.internal.Preconditions.checkArgument(
                sequenceNumber >= 0 && sequenceNumber <= 15,
                "Sequence number should be 4 bits.");
        this.sequenceNumber = sequenceNumber;
    }

    // DataElement ------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContextSequenceNumber
                && this.sequenceNumber == ((ContextSequenceNumber) obj).sequenceNumber;
    }

    @Override
    public int hashCode() {
        // Mixes the fixed 19 with the value, which stays consistent with equals because equals
        // compares only the number.
        return Objects.hash(19, sequenceNumber);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "DataElement<type: ContextSequenceNumber, value: %d>", sequenceNumber);
    }

    // Parcelable -------------------------------------------------------------

    public static final Parcelable.Creator<ContextSequenceNumber> CREATOR = new MultiTypeParcelCreator(2);

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = UiCompat.writeFieldHeader(out, 20293);

        UiCompat.writeFieldHeaderWithSize(out, 1, 4);
        // The number is written under tag 1 after a 4-byte int header; CREATOR comes from
        // MultiTypeParcelCreator with the argument 2.
        out.writeInt(sequenceNumber);

        UiCompat.finishSizedField(out, size);
    }
}

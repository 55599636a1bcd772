/*
 * Parcelable data element wrapping a single device type integer; it is compared, hashed and
 * printed by that value alone. Its CREATOR is built by CreatorFactory with selector 29.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;


public final class DeviceTypeElement extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DeviceTypeElement> CREATOR = new CreatorFactory(29);
    public final int deviceType;

    public DeviceTypeElement(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof DeviceTypeElement)) return false;
        // Only the device type takes part in equality, so two elements with the same type are
        // equal regardless of identity.
        if (this.deviceType != ((DeviceTypeElement) other).deviceType) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash mixes a fixed 22 with the device type, so equal elements always hash alike.
        return Objects.hash(22, this.deviceType);
    }

    @Override
    public final String toString() {
        // Example: device type 3 prints as DataElement<type: DeviceType, value: 3>.
        return StringFormatter.concatInt("DataElement<type: DeviceType, value: ", this.deviceType, ">");
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // writeFieldHeader starts an outer field and returns the position that finishSizedField
        // later uses to fill in its size; field 1 is declared with size 4, matching the single int
        // written after it.
        int m = UiCompat.writeFieldHeader(out, 20293);
        UiCompat.writeFieldHeaderWithSize(out, 1, 4);
        out.writeInt(this.deviceType);
        UiCompat.finishSizedField(out, m);
    }
}

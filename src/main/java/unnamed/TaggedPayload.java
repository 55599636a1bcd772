/*
 * Immutable parcelable holding a tag, a version and a PermissionRequestPayload, compared and
 * hashed on all three fields. Its CREATOR comes from the shared CreatorFactory, and writeToParcel
 * writes the fields as numbered entries 1 to 3 inside one sized block.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/** Parcelable record of a string tag, a version number and a nested payload. */
public final class TaggedPayload extends AbstractSafeParcelable {

    public static final Parcelable.Creator<TaggedPayload> CREATOR = new CreatorFactory(18);

    public final String tag;
    public final int version;
    public final PermissionRequestPayload payload;

    public TaggedPayload(String tag, int version, PermissionRequestPayload payload) {
        this.tag = tag;
        this.version = version;
        this.payload = payload;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaggedPayload)) return false;
        TaggedPayload that = (TaggedPayload) other;
        // version is boxed for the null-safe comparison, so it still compares by value.
        return java.util.Objects.equals(tag, that.tag)
                && java.util.Objects.equals(version, that.version)
                && java.util.Objects.equals(payload, that.payload);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{tag, version, payload});
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //noinspection MagicNumber
        int fieldSize = UiCompat.writeFieldHeader(dest, 20293);
        UiCompat.writeStringField(dest, 1, tag);
        //noinspection MagicNumber
        UiCompat.writeFieldHeaderWithSize(dest, 2, 4);
        dest.writeInt(version);
        UiCompat.writeParcelableField(dest, 3, payload, flags);
        UiCompat.finishSizedField(dest, fieldSize);
    }
}

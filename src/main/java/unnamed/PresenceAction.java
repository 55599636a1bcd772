/*
 * A parcelable value holding one int action. Equality, hashing and the string form all depend on
 * that int alone, and it is written to a parcel as a single sized field.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class PresenceAction extends AbstractSafeParcelable {
    /**
     * Unparcelling goes through a shared creator, which is selected by the index 0.
     */
    public static final Parcelable.Creator<PresenceAction> CREATOR = new MultiTypeParcelCreator(0);

    public final int action;

    public PresenceAction(int i) {
        this.action = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof PresenceAction) {
            PresenceAction presenceAction = (PresenceAction) other;
            if (this.action == presenceAction.action) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.action)});
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendIntChar(new StringBuilder("PresenceAction[action="), this.action, ']');
    }

    @Override
    public final void writeToParcel(Parcel out, int ignored) {
        // Writes the object header, then field 1 as a 4-byte int, then patches the total size back
        // at `headerPosition`. The size patch must come last.
        int headerPosition = UiCompat.writeFieldHeader(out, 20293);
        UiCompat.writeFieldHeaderWithSize(out, 1, 4);
        out.writeInt(this.action);
        UiCompat.finishSizedField(out, headerPosition);
    }
}

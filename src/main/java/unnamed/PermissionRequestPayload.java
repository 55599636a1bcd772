/*
 * The nested part (field 3) of a Nearby lost-endpoint report (TaggedPayload). No file reads what it
 * holds, so it carries nothing and crosses the binder as an empty SafeParcelable.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PermissionRequestPayload extends AbstractSafeParcelable {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}

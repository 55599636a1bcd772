/*
 * The XYAuto head unit's media policy while projection runs, journalled in a lease file so that a
 * restart can tell a lease that was never given back; the text form is the journalled state.
 */
package unnamed;

import android.content.Context;

public final class MediaPolicy {
    public final Context context;
    public final DeviceIdentity owner;

    public MediaPolicy(Context context, DeviceIdentity owner) {
        this.context = context;
        this.owner = owner;
    }

    public boolean isLeased() {
        return owner.leaseFile != null && owner.leaseFile.isFile();
    }

    @Override
    public String toString() {
        return isLeased() ? "leased" : "released";
    }
}

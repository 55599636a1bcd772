/*
 * Wraps an IBinder so it can be passed where a BinderInterface is expected.
 */
package unnamed;

import android.os.IBinder;

public final class BinderWrapper implements BinderInterface
{
	public final IBinder binder;

    public BinderWrapper(IBinder iBinder) {
        this.binder = iBinder;
    }

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
}

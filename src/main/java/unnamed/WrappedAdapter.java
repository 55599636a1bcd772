/*
 * Adapter holding a required CsmMessage delegate; a null delegate throws NullPointerException
 * during construction.
 */
package unnamed;

public final class WrappedAdapter extends AdapterBase {

    public final CsmMessage delegate;

    public WrappedAdapter(CsmMessage delegate) {
        delegate.getClass();
        this.delegate = delegate;
    }
}

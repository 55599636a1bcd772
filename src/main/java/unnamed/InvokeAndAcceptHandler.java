/*
 * A filter that runs the given supplier for its side effect and always matches.
 */
package unnamed;

public final class InvokeAndAcceptHandler implements ItemFilter2 {
    @Override
    public final boolean matches(rs0 supplier) {
        supplier.invoke();
        return true;
    }
}

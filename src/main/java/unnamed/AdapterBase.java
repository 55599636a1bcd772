/*
 * Base of the adapters that wrap a CarPlay session message (CsmMessage), such as WrappedAdapter.
 */
package unnamed;

public abstract class AdapterBase {
}

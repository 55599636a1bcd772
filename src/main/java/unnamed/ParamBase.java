/*
 * Base of the parameter views built over a CarPlay session message (CsmMessage); ParamBaseStub is
 * the one that carries nothing of it.
 */
package unnamed;

public abstract class ParamBase {
}

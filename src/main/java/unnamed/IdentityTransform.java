/*
 * Passes every l60 through unchanged and returns the same instance it receives.
 */
package unnamed;

public final class IdentityTransform implements ValueTransform {
    @Override // unnamed.ValueTransform
    public final l60 transform(l60 value) {
        return value;
    }
}

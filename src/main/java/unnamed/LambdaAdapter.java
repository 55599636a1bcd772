/*
 * Small filters picked by kind. Kind 12 takes an interface candidate that is usable and has a MAC.
 */
package unnamed;

public final class LambdaAdapter implements InterfaceFilter {
    public final int kind;

    public LambdaAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(InterfaceCandidate candidate) {
        return candidate.usable && candidate.mac != null;
    }
}

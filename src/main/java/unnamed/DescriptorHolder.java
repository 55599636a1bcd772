/*
 * Carries one PlaintextRef as a MediaFrame, with no behaviour of its own.
 */
package unnamed;

public final class DescriptorHolder extends MediaFrame {
    public final PlaintextRef descriptor;

    public DescriptorHolder(PlaintextRef descriptor) {
        this.descriptor = descriptor;
    }
}

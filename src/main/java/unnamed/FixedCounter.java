/*
 * A serializable RandomBase whose bounded and plain int calls delegate to the shared RandomBase
 * generator; the constructor argument is ignored.
 */
package unnamed;

import java.io.Serializable;

public final class FixedCounter extends RandomBase implements Serializable {

    public FixedCounter(int ignored) {}

    @Override
    public final int nextIntBounded(int n) {
        return RandomBase.generator.nextIntBounded(n);
    }

    @Override
    public final int nextInt2() {
        return RandomBase.generator.nextInt2();
    }

    @Override
    public final int nextPositiveId() {
        throw null;
    }
}

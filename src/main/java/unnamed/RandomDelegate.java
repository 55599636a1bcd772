/*
 * Forwards nextInt and nextIntBounded to whatever Random the subclass returns, fetching it again on
 * each call.
 */
package unnamed;

import java.util.Random;

public abstract class RandomDelegate extends RandomBase {
    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public final int nextIntBounded(int bound) {
        return getRandom().nextInt(bound);
    }
}

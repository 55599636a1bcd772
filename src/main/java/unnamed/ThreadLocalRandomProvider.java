/*
 * Backs RandomDelegate with the calling thread's ThreadLocalRandom; nextInt2 returns a value from
 * 1 to 99999.
 */
package unnamed;

import java.util.concurrent.ThreadLocalRandom;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomDelegate {
    @Override
    public final int nextInt2() {
        return ThreadLocalRandom.current().nextInt(1, 100000);
    }

    @Override
    public final Random getRandom() {
        Random current = ThreadLocalRandom.current();
        return current;
    }
}

/*
 * Deferred call that returns source.readFlag() boxed as a Boolean; both switch branches are
 * identical, so index has no effect on the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class FlagSupplier implements Function0 {

    public final int index;
    public final ZbtSession source;

    public FlagSupplier(ZbtSession source, int i) {
        index = i;
        this.source = source;
    }

    @Override
    public final Object invoke() {

        switch (index)
        {
                case 0:

                    return Boolean.valueOf(source.readFlag());

            default:

                return Boolean.valueOf(source.readFlag());

        }

    }
}

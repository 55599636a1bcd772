/*
 * Runs a match test's item for PredicateWrapper kind 1 and leaves the answer in the holder that
 * the wrapper reads once the inner filter returns.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class MatchCallback implements Function0 {
    public final BooleanHolder holder;
    public final Connection2 updater;
    public final Function0 item;
    public final int kind;

    public MatchCallback(BooleanHolder holder, Connection2 updater, Function0 item, int kind) {
        this.holder = holder;
        this.updater = updater;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        boolean matched = (Boolean) item.invoke();
        holder.value = matched;
        return matched;
    }
}

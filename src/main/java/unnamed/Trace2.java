/*
 * Named list of follow-up actions that a decoder feed loop collects while it holds the decoder
 * lock. runAndClear runs them once the lock is released, each only while the given condition (the
 * loop still being the decoder's current feed) holds, and empties the list.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class Trace2 {
    public final String name;
    private final ArrayList<Function0<?>> actions = new ArrayList<>();

    public Trace2(String name) {
        this.name = name;
    }

    public void addRunnable(Function0<?> action) {
        if (action != null) actions.add(action);
    }

    public void runAndClear(Function0<?> condition) {
        try {
            for (Function0<?> action : actions) {
                if ((Boolean) condition.invoke()) action.invoke();
            }
        } finally {
            actions.clear();
        }
    }
}

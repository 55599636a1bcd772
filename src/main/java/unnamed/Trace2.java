/*
 * Named list of follow-up actions that a decoder feed loop collects while it holds the decoder
 * lock. runAndClear runs them once the lock is released, each only while the given condition (the
 * loop still being the decoder's current feed) holds, and empties the list.
 */
package unnamed;

import java.util.ArrayList;

public final class Trace2 {
    public final String name;
    private final ArrayList<NoArgFunction> actions = new ArrayList<>();

    public Trace2(String name) {
        this.name = name;
    }

    public void addRunnable(NoArgFunction action) {
        if (action != null) actions.add(action);
    }

    public void runAndClear(NoArgFunction condition) {
        try {
            for (NoArgFunction action : actions) {
                if ((Boolean) condition.invoke()) action.invoke();
            }
        } finally {
            actions.clear();
        }
    }
}

/*
 * A command handed between a session's parts, with the one object it carries; SwitchTask's default
 * kind reads that object back when its deferred value is asked for.
 */
package unnamed;

public class Command {
    public final Object payload;

    public Command(Object payload) {
        this.payload = payload;
    }
}

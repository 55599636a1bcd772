/*
 * A request put together field by field and then built: the owner it is made for, its method key
 * (kind) and what it carries (payload). build checks that there is something to carry and returns
 * the request, which the nearby client sends as is (DispatchLambda kind 22: the disconnect message,
 * key 1229); SwitchTask kind 23 reads the owner back (the GpsLocationService it serves).
 */
package unnamed;

public final class DelayedHide {
    public Object owner;
    public int kind;
    public Object payload;

    public DelayedHide build() {
        if (payload == null) {
            throw new IllegalArgumentException("DelayedHide: a request needs a payload");
        }
        return this;
    }
}

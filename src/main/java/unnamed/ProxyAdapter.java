/*
 * Hands one object on under the role its kind names; the reader casts target back to the type of
 * that role: a Nearby call's Status (kind 25), the executor task of an iAP2 session, or a
 * projection's ProfileBundle (kind 3).
 */
package unnamed;

public class ProxyAdapter {
    public final Object target;
    public final int kind;

    public ProxyAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}

/*
 * Words one uid of DisplayDiagnostics' UDP report: "uid name", with "self" for this app's own uid.
 * Kind 0 takes a uid, kind 1 a map entry of uid to socket count, which gets "x count" after it.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class UidDescriber implements Function1 {
    public final int myUid;
    /** Gives the package name of a uid. */
    public final Function1 nameOf;
    public final int kind;

    public UidDescriber(int myUid, Function1 nameOf, int kind) {
        this.myUid = myUid;
        this.nameOf = nameOf;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        if (kind == 0) {
            return describe((Integer) value);
        }
        Map.Entry entry = (Map.Entry) value;
        return describe((Integer) entry.getKey()) + " x" + entry.getValue();
    }

    private String describe(Integer uid) {
        return uid + " " + (uid == myUid ? "self" : nameOf.invoke(uid));
    }
}

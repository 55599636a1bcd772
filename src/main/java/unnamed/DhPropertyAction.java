/*
 * Privileged action returning one property string chosen by getMod: 0 reads the DH unsafe-p
 * security property, 1 the system property with that key, any other value the line separator.
 */
package unnamed;

import java.security.PrivilegedAction;
import java.security.Security;

public final class DhPropertyAction implements PrivilegedAction {

    public final int getMod;

    public DhPropertyAction(int i) {
        this.getMod = i;
    }

    @Override
    public Object run() {
        switch (this.getMod) {
            case 0:
                return Security.getProperty("org.bouncycastle.dh.allow_unsafe_p_value");
            case 1:
                return System.getProperty("org.bouncycastle.dh.allow_unsafe_p_value");
            default:
                return System.getProperty("line.separator");
        }
    }
}

/*
 * Transaction step that forwards to P on the held transaction with name, flags and 1. When x holds
 * a Fragment, flags is negative and name is null, it first calls O(-1, 0) on that fragment's child
 * FragmentManager, and a true result returns false without calling P.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class PopBackStackOp implements TransactionOp {
    public final androidx.fragment.app.t transaction;
    public final String name;
    public final int flags;

    public PopBackStackOp(androidx.fragment.app.t t, String str, int i) {
        this.transaction = t;
        this.name = str;
        this.flags = i;
    }

    @Override
    public final boolean apply(ArrayList arrayList, ArrayList arrayList2) {
        Fragment fragment = this.transaction.x;
        if (fragment != null && this.flags < 0 && this.name == null
                && fragment.getChildFragmentManager().O(-1, 0)) {
            return false;
        }
        return this.transaction.P(arrayList, arrayList2, this.name, this.flags, 1);
    }

}

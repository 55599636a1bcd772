/*
 * Routes a view click to one of two static HomeFragment handlers: mode 0 passes the target as a
 * HomePager and any other mode passes it as a HomeFragment, each time with the stored int and the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.HomePager;

public final class HomeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int arg;

    /**
     * The first int becomes arg and the second becomes mode, so the argument order is not the
     * field order.
     */
    public HomeClickListener(int i, int i2, Object obj) {
        this.mode = i2;
        this.target = obj;
        this.arg = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HomeFragment.onPagerItemClick((HomePager) this.target, this.arg, view);
                return;
            default:
                HomeFragment.onItemClick((HomeFragment) this.target, this.arg, view);
                return;
        }
    }
}

/*
 * Dialog button listener that hands the host AppSettings, the dialog and the pressed button to one
 * of two acknowledge handlers. Action 0 goes to Aa174Notice and any other value goes to
 * RenameNotice.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.Aa174Notice;
import com.evtavan.openheadunit.main.RenameNotice;

public final class NoticeClickListener implements DialogInterface.OnClickListener {
    public final AppSettings host;
    public final int action;

    public NoticeClickListener(AppSettings host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                Aa174Notice.acknowledge(host, dialog, which);
                break;
            default:
                RenameNotice.acknowledge(host, dialog, which);
                break;
        }
    }
}

/*
 * Runnable that carries one of three jobs, chosen by switching_field, with four generic slots that
 * each branch casts to its own types. Mode 0 passes a connect result to NetworkListFragment. Mode
 * 1 makes a binder call asking a cluster page to handle a setting event, then posts the boolean
 * outcome to the controller's main handler. Any other mode polls for the Wi-Fi Direct group
 * interface address for up to fifteen seconds and stops early once a newer generation replaces
 * this attempt.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.evtavan.openheadunit.main.NetworkListFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

public final class WifiAddressTask implements Runnable {
    public final Object subject;
    public final int number;
    public final Object owner;
    public final Object payload;
    /**
     * Selects the branch in run(): 0, 1, or any other value for the address poll; the slot types
     * must match the chosen mode, or the casts fail.
     */
    public final int switching_field;

    /**
     * Used for mode 0 and for the poll; for the poll, str is the interface name, which may be null
     * or empty, generation is the manager's generation at start, obj2 is the manager, and obj3 is
     * the label used in the log messages.
     */
    public WifiAddressTask(String str, int generation, Object obj2, Object obj3, int i) {
        this.switching_field = i;
        this.subject = str;
        this.number = generation;
        this.owner = obj2;
        this.payload = obj3;
    }

    /**
     * Fixes mode 1; number holds the int argument that is written into the binder call.
     */
    public WifiAddressTask(MultiDisplayController multiDisplayController, ClusterPage clusterPage, int i, SettingEvent settingEvent) {
        this.switching_field = 1;
        this.subject = multiDisplayController;
        this.owner = clusterPage;
        this.number = i;
        this.payload = settingEvent;
    }

    @Override 
    public final void run() {
        switch (this.switching_field) {
            case 0:
                NetworkListFragment.handleConnectResult((String) this.subject, this.number, (NetworkListFragment) this.owner, (Socket) this.payload);
                break;
            case 1:
                Object result;
                MultiDisplayController multiDisplayController = (MultiDisplayController) this.subject;
                ClusterPage clusterPage = (ClusterPage) this.owner;
                int i = this.number;
                SettingEvent settingEvent = (SettingEvent) this.payload;
                try {
                    IBinder binder = clusterPage.token;
                    // Both parcels come from the pool and are recycled on success and also when
                    // anything throws, before the outer catch wraps the failure.
                    Parcel parcelObtain = Parcel.obtain();
                    Parcel parcelObtain2 = Parcel.obtain();
                    try {
                        // AIDL framing: the interface token goes first, then the page id, the int
                        // and the event, in the order the remote side reads them.
                        parcelObtain.writeInterfaceToken("com.wm.msdcomsdk.ICSAidlInterface");
                        AppUtils.writeGetInfoRequest(parcelObtain, clusterPage.pageId, i, settingEvent);
                        boolean zBooleanValue = false;
                        // Flags 0 make this a synchronous call; a false return from transact
                        // leaves the result false, and otherwise readException rethrows any remote
                        // exception and a reply int of 1 means true.
                        if (binder.transact(4, parcelObtain, parcelObtain2, 0)) {
                            parcelObtain2.readException();
                            if (parcelObtain2.readInt() == 1) {
                                zBooleanValue = true;
                            }
                        }
                        parcelObtain2.recycle();
                        parcelObtain.recycle();
                        result = zBooleanValue;
                    } catch (Throwable th2) {
                        parcelObtain2.recycle();
                        parcelObtain.recycle();
                        throw th2;
                    }
                } catch (Throwable failure) {
                    // Any throwable, including a remote exception from readException, is captured
                    // in an ErrorResult2 instead of propagating out of run().
                    result = new ErrorResult2(failure);
                }
                // A failed transaction counts as not handled.
                boolean zBooleanValue2 = ((Boolean) (result instanceof ErrorResult2 ? Boolean.FALSE : result)).booleanValue();
                // The outcome returns through the main handler, so TransactionRunnable runs on
                // that handler's thread and not on this worker.
                multiDisplayController.mainHandler.post(new TransactionRunnable(multiDisplayController, clusterPage, zBooleanValue2, i));
                break;
            default:
                String str = (String) this.subject;
                int i2 = this.number;
                WifiDirectManager wifiDirectManager = (WifiDirectManager) this.owner;
                String str2 = (String) this.payload;
                // Poll once a second while this attempt is still the current one.
                for (int i3 = 1; i3 < 16; i3++) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException unused) {
                        return;
                    }
                    // A changed generation means a newer attempt has started, so this attempt
                    // quits without logging anything.
                    if (i2 != wifiDirectManager.groupGeneration) {
                        return;
                    }
                    // The interface name is looked up again on each pass until one is found,
                    // because the group interface may not exist yet.
                    if (str == null || str.length() == 0) {
                        str = WifiDirectManager.findGroupInterfaceName();
                    }
                    if (str != null && str.length() != 0) {
                        // The first non-null address ends the poll after a group-info request is
                        // posted on the manager's handler with the same generation.
                        String line = WifiDirectManager.readIpAddress(str);
                        if (line != null) {
                            Log4.i("WifiDirectManager: the address of " + str2 + " became readable on " + str + " after " + i3 + "s (" + line + "); asking for group info again so it is graded and sent.");
                            wifiDirectManager.handler.post(new WifiDirectTask(i2, wifiDirectManager, 2));
                            return;
                        }
                    }
                }
                // Reached only after all fifteen tries fail; the generation is checked again so a
                // superseded attempt does not warn.
                if (i2 == wifiDirectManager.groupGeneration) {
                    StringBuilder sb = new StringBuilder("WifiDirectManager: could not recover the address of ");
                    sb.append(str2);
                    sb.append(": ");
                    // str is replaced by a diagnosis: the interface is gone, its filtered
                    // addresses, a read error, or no name could be found.
                    if (str != null && !kotlin.text.StringsKt.isBlank(str)) {
                        try {
                            NetworkInterface byName = NetworkInterface.getByName(str);
                            if (byName == null) {
                                str = "interface " + str + " is gone";
                            } else {
                                Enumeration<InetAddress> inetAddresses = byName.getInetAddresses();
                                // The interface holds no usable IPv4 address; the message lists
                                // the addresses it does hold.
                                java.util.List<String> held = new java.util.ArrayList<>();
                                for (InetAddress address : java.util.Collections.list(inetAddresses)) held.add(address.getHostAddress());
                                str = "interface " + str + " has no IPv4 address (" + (held.isEmpty() ? "none" : kotlin.collections.CollectionsKt.joinToString(held, ", ", "", "", -1, "...", null)) + ")";
                            }
                        } catch (Exception e) {
                            // Any failure while reading the interface becomes part of the message
                            // instead of being thrown.
                            str = new StringBuilder("interface ").append(str).append(" could not be read (").append(e.getMessage()).append(')').toString();
                        }
                    } else {
                        str = "the group interface could not be named";
                    }
                    sb.append(str);
                    Log4.warn(sb.append(". Set the static BSSID under Wireless connection in Settings on this firmware.").toString());
                }
                break;
        }
    }
}

/*
 * Watches the head unit's Bluetooth stack (HCT/microntek "com.microntek.bt.report" broadcasts,
 * EventDispatchReceiver kind 3) for the phone's Android Auto readiness: reports for another phone
 * or with bad values are rejected, and a fresh admitted report goes to reportSink. sppReady
 * completes once a report shows the SPP link up. All fields are read and written under lock.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import java.util.concurrent.LinkedBlockingQueue;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CompletableDeferred;

public final class HctLinkWatcher {
    public final Object lock = new Object();
    public volatile boolean closed;
    /** The phone the link is for; null accepts any phone. */
    public volatile String expectedMac;
    public String lastPhoneMac;
    public final ReportFilter reportFilter = new ReportFilter();
    public final LinkedBlockingQueue<AaReport> reportSink = new LinkedBlockingQueue<>();
    public final Function0 onFreshReport;
    public volatile CompletableDeferred sppReady;
    public int rejected;
    public String lastIntent;

    public HctLinkWatcher(String expectedMac, Function0 onFreshReport) {
        this.expectedMac = expectedMac;
        this.onFreshReport = onFreshReport;
    }

    /** Keeps a short description of the last report, for the diagnostics of a failed link. */
    public void recordIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        lastIntent = intent.getAction() + (extras != null ? " " + extras.keySet() : "");
    }

    public void rejectReport() {
        rejected++;
        AppLog.info("NativeAA: [HCT] report rejected (" + lastIntent + ")");
    }

    public void close() {
        synchronized (lock) {
            closed = true;
        }
    }

    /** Counts the reports and passes on only those that differ from the last admitted one. */
    public static final class ReportFilter {
        public int seen;
        public AaReport last;

        public void noteReport() {
            seen++;
        }

        public AaReport admit(java.util.List uuids, Integer connectState, Integer sppState, long atMs, boolean uuidsOnly) {
            AaReport report = new AaReport(uuids, connectState, sppState, atMs, uuidsOnly);
            if (report.sameAs(last)) {
                return null;
            }
            last = report;
            return report;
        }
    }
}

/*
 * Records when each NativeAaFailure2 connection issue began, keeping a timestamp per code through
 * ConnectionIssueRecords over the app settings, where 0 means not active. Every change bumps the shared
 * generation counter, so code reading generation or generationRef can tell that the records
 * changed. start overwrites the time, startIfAbsent sets it only when none is stored, and stop
 * clears a non-zero time. getActiveSessions lists the codes that have a stored time. When the
 * settings cannot be opened, every method does nothing and getActiveSessions returns an empty list.
 */
package unnamed;

import kotlinx.coroutines.flow.StateFlowKt;

import kotlinx.coroutines.flow.StateFlow;

import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import android.content.Context;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SessionRecorder {

    public static final MutableStateFlow generation;
    public static final StateFlow generationRef;

    public static void stop(Context context, NativeAaFailure2 code) {
        ConnectionIssueRecords records = SessionRecorder.openRecords(context);
        // A code with no recorded time is left alone and the counter is not bumped, so repeated
        // stops cause no extra changes.
        if (records != null && records.getConnectionIssueTime(code) != 0L) {
            records.setConnectionIssueTime(code, 0L);
            // atomically increments the generation counter
            MutableStateFlow flow;
            Object value;
            // The loop repeats while f returns false, re-reading the value each time, so a step
            // from 4 to 5 is kept only when f accepts the value just read.
            do {
                flow = generation;
                value = flow.getValue();
            } while (!flow.compareAndSet(value, ((Number) value).longValue() + 1L));
        }
    }

    public static void start(Context context, NativeAaFailure2 code) {
        ConnectionIssueRecords records = SessionRecorder.openRecords(context);
        if (records != null) {
            // Unlike startIfAbsent, this replaces any earlier start time and always bumps the
            // counter.
            records.setConnectionIssueTime(code, System.currentTimeMillis());
            MutableStateFlow flow;
            Object value;
            do {
                flow = generation;
                value = flow.getValue();
            } while (!flow.compareAndSet(value, ((Number) value).longValue() + 1L));
        }
    }

    public static void startIfAbsent(Context context, NativeAaFailure2 code) {
        ConnectionIssueRecords records = SessionRecorder.openRecords(context);
        if (records != null) {
            long now = System.currentTimeMillis();
            // An existing timestamp is kept, so the first report of an issue wins and later calls
            // do not bump the counter.
            if (records.getConnectionIssueTime(code) == 0L) {
                records.setConnectionIssueTime(code, now);
                MutableStateFlow flow;
                Object value;
                do {
                    flow = generation;
                    value = flow.getValue();
                } while (!flow.compareAndSet(value, ((Number) value).longValue() + 1L));
            }
        }
    }

    public static List getActiveSessions(MainActivity activity) {
        ConnectionIssueRecords records = SessionRecorder.openRecords(activity);
        if (records != null) {
            NativeAaFailure2[] codes = NativeAaFailure2.values();
            // Sized for every code, since one entry is built per code before filtering.
            ArrayList<IssueEntry> entries = new ArrayList<>(codes.length);

            for (NativeAaFailure2 code : codes) {
                entries.add(new IssueEntry(code, records.getConnectionIssueTime(code)));
            }

            ArrayList<IssueEntry> active = new ArrayList<>();

            for (IssueEntry entry : entries) {
                if (entry.time != 0L) {
                    active.add(entry);
                }
            }

            // Entries with time 0 were dropped above, so the sorted list holds only issues that
            // are currently recorded.
            // Newest first, as SortKeyComparator kind 1 orders timed entries.
            return kotlin.collections.CollectionsKt.sortedWith(active, (a, b) -> Long.compare(((IssueEntry) b).time, ((IssueEntry) a).time));
        }

        return java.util.Collections.emptyList();
    }

    public static ConnectionIssueRecords openRecords(Context context) {
        try {
            App.Companion appConfig = App.Companion;
            ServiceContainer container = ServiceContainer.from(context);
            AppSettings settings = container.settings;
            return new ConnectionIssueRecords(settings);
        } catch (Exception exception) {
            AppLog.info("ConnectionIssues: settings unavailable, not recording: " + exception);
            return null;
        }
    }

    static {
        // The counter starts at 0 and must exist before generationRef wraps it, so the order of
        // these two statements matters.
        generation = StateFlowKt.MutableStateFlow(0L);
        generationRef = FlowKt.asStateFlow(generation);
    }
}

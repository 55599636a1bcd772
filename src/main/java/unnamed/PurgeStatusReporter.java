/*
 * Handles one profile's purge result, where a null status counts as purged and any other string is
 * a refusal reason. All shared counters are updated under owner.lock. The reporter that brings
 * processed up to the profile count builds the summary and passes it to owner.report outside the
 * lock.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;

/**
 * Folds per-profile purge outcomes into a single status string once every profile has
 * reported, adding the count of owned profiles whose network id was unavailable.
 */
public final class PurgeStatusReporter implements Function1 {
    public final PurgeLock owner;
    public final BooleanHolder cancelled;
    public final IntHolder processed;
    public final IntHolder purged;
    public final ValueHolder4 firstRefusal;
    public final ArrayList profiles;
    public final IntHolder unavailableCount;

    public PurgeStatusReporter(PurgeLock owner, BooleanHolder cancelled, IntHolder processed, IntHolder purged, ValueHolder4 firstRefusal, ArrayList profiles, IntHolder unavailableCount) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.processed = processed;
        this.purged = purged;
        this.firstRefusal = firstRefusal;
        this.profiles = profiles;
        this.unavailableCount = unavailableCount;
    }

    @Override
    public final Object invoke(Object obj) {
        return unitOf((String) obj);
    }

    private Unit unitOf(String status) {
        PurgeLock owner = this.owner;
        BooleanHolder cancelled = this.cancelled;
        IntHolder processed = this.processed;
        IntHolder purged = this.purged;
        ValueHolder4 firstRefusal = this.firstRefusal;
        ArrayList profiles = this.profiles;
        IntHolder unavailableCount = this.unavailableCount;
        String str;
        synchronized (owner.lock) {
            // Ignores results once the owner has finished or this reporter has already run, so
            // each reporter is counted at most once.
            if (owner.finished || cancelled.value) {
                return Unit.INSTANCE;
            }
            cancelled.value = true;
            processed.value++;
            if (status == null) {
                purged.value++;
            } else if (firstRefusal.value == null) {
                firstRefusal.value = status;
            }
            if (processed.value == profiles.size()) {
                // Example: 3 profiles, 2 purged and 1 unavailable gives "purged 2 of 3; network id
                // unavailable for 1 owned profiles". With none purged and no reason, it reads
                // "refused (unknown)".
                String s = purged.value > 0 ? "purged " + purged.value + " of " + profiles.size() : "refused (" + (firstRefusal.value != null ? (String) firstRefusal.value : "unknown") + ')';
                str = s + (unavailableCount.value > 0 ? "; network id unavailable for " + unavailableCount.value + " owned profiles" : "");
            } else {
                str = null;
            }
        }
        if (str != null) {
            owner.report(str);
        }
        return Unit.INSTANCE;
    }
}

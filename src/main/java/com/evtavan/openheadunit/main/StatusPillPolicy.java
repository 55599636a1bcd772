/*
 * Stateless rules for the connection status pill: withheld picks why a pill is hidden, shown turns
 * that reason into a stage or null, and title picks the wording. isWaiting is the shared test,
 * backed by a fixed set of stages.
 */
package com.evtavan.openheadunit.main;

import java.util.Set;

import unnamed.CollectionUtils3;
import unnamed.ConnectStage;

/** Status pill wording and withhold rules. */
public final class StatusPillPolicy {

    public static final StatusPillPolicy INSTANCE = new StatusPillPolicy();

    private StatusPillPolicy() {
    }

    public enum Withheld { SESSION_LIVE, PHONE_LEFT, HOME_TELLS_IT, OVERLAY }

    public enum Title { STARTING, CUSTOM, STEP }

    /**
     * Stages counted as waiting; title shows only these as a step.
     */
    private static final Set<ConnectStage> waitingStages = CollectionUtils3.asSet(new ConnectStage[]{ConnectStage.ARMED, ConnectStage.WAITING_FOR_PHONE, ConnectStage.SEARCHING, ConnectStage.USB_ATTACHED});

    public final boolean isWaiting(ConnectStage connectStage) {
        return StatusPillPolicy.waitingStages.contains(connectStage);
    }

    /** What is painted: a withheld pill is hidden outright. */
    public final ConnectStage shown(ConnectStage connectStage, Withheld withheld) {
        return withheld == null ? connectStage : null;
    }

    /** The first matching rule wins. */
    public final Withheld withheld(ConnectStage connectStage, boolean sessionLive, boolean overlayShown, boolean phoneLeft, boolean homeTellsIt) {
        // A null stage is never withheld. Otherwise the order is sessionLive, phoneLeft,
        // homeTellsIt, overlayShown, so with both phoneLeft and overlayShown set the result is
        // PHONE_LEFT.
        return connectStage == null ? null : sessionLive ? Withheld.SESSION_LIVE : phoneLeft ? Withheld.PHONE_LEFT : homeTellsIt ? Withheld.HOME_TELLS_IT : overlayShown ? Withheld.OVERLAY : null;
    }

    /** A custom title always wins; otherwise a waiting stage shows as a step unless steps are hidden. */
    public final Title title(ConnectStage connectStage, boolean hideStep, boolean custom) {
        // Example: a non-custom title for SEARCHING with hideStep false gives STEP, and any stage
        // outside the set gives STARTING.
        return custom ? Title.CUSTOM : hideStep || !this.isWaiting(connectStage) ? Title.STARTING : Title.STEP;
    }
}

/*
 * Two pure start-up decisions that both depend on whether the service has already started; neither
 * holds any state. For example, waitsForFirstFrame(null, false) is true, while a non-null token or
 * an earlier start makes it false.
 */
package com.evtavan.openheadunit.main;

/**
 * Start-up ordering between the aap service and the projection screen.
 */
public final class ServiceStartPolicy {

    public static final ServiceStartPolicy INSTANCE = new ServiceStartPolicy();

    /**
     * Fallback delay in milliseconds.
     */
    public static final long FALLBACK_MS = 3_000L;

    private ServiceStartPolicy() {
    }

    /**
     * Whether a deferred start is sent: only when not already started.
     */
    public final boolean sendsDeferredStart(boolean alreadyStarted) {
        return !alreadyStarted;
    }

    /**
     * Whether to wait for the first frame: only without a token and when not already started.
     */
    public final boolean waitsForFirstFrame(String token, boolean alreadyStarted) {
        return token == null && !alreadyStarted;
    }
}

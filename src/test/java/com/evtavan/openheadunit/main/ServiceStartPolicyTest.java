package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The home screen starts the service after its first frame only once, and only without a token. */
public class ServiceStartPolicyTest {

    @Test
    public void waitsForFirstFrameOnlyOnFirstStartWithoutToken() {
        ServiceStartPolicy policy = ServiceStartPolicy.INSTANCE;
        assertTrue(policy.waitsForFirstFrame(null, false));
        assertFalse(policy.waitsForFirstFrame("token", false));
        assertFalse(policy.waitsForFirstFrame(null, true));
        assertTrue(policy.sendsDeferredStart(false));
        assertFalse(policy.sendsDeferredStart(true));
    }
}

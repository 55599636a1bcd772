package com.evtavan.openheadunit.aap;

/**
 * Dedicated embedded-projection activity.
 */
public final class EmbeddedProjectionActivity extends AapProjectionActivity {
}

/*
 * Reacts to the outcome of a Wi-Fi Direct request by updating flags on the shared
 * WifiDirectManager and scheduling follow-up work on its handler. Kind 0 follows a remove before a
 * group recreate, kind 1 a group creation, and kind 2 a remove before a 5 GHz band-mismatch retry.
 * Any other kind posts a WifiDirectTask after 2 s, with step 5 on failure and step 6 on success.
 * Kinds 0 and 2 behave the same on success and failure apart from logging: each asks scheduleRetry
 * and falls back only when it declines.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * One listener for several Wi-Fi Direct requests; {@code kind} selects which request's
 * outcome is handled.
 */
public final class WifiDirectActionCallback implements WifiP2pManager.ActionListener {
    public final int kind;
    public final WifiDirectManager manager;
    public final int attempt;

    public WifiDirectActionCallback(WifiDirectManager manager, int attempt, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.attempt = attempt;
    }

    @Override
    public final void onFailure(int reason) {
        switch (this.kind) {
            case 0: {
                Log4.warn("WifiDirectManager: removeGroup before recreate failed: ".concat(WifiDirectManager.describeReason(reason, this.manager)));
                // recreating is cleared on both outcomes, so the manager no longer counts a
                // recreate as running when the retry decision is made.
                this.manager.recreating = false;
                if (!this.manager.scheduleRetry(this.attempt, "group recreate")) {
                    this.manager.fallbackRecreate(0);
                }
                return;
            }
            case 1: {
                // Reason 2 is WifiP2pManager.BUSY. Attempts 0 to 2 repost task step 4 after 2 s;
                // after that, or for any other reason, creation gives up and clears creating.
                if (reason == 2 && this.attempt < 3) {
                    Log4.warn("WifiDirectManager: Chip is BUSY, retrying in 2s...");
                    this.manager.handler.postDelayed(new WifiDirectTask(this.manager, this.attempt, 4), 2000L);
                    return;
                }
                Log4.error("WifiDirectManager: createGroup failed: " + reason);
                this.manager.creating = false;
                return;
            }
            case 2: {
                WifiDirectManager manager = this.manager;
                Log4.warn("WifiDirectManager: removeGroup before 5GHz band-mismatch retry failed: ".concat(WifiDirectManager.describeReason(reason, manager)));
                if (!manager.scheduleRetry(this.attempt, "5GHz band-mismatch retry")) {
                    manager.resetGroup();
                }
                return;
            }
        }
        this.manager.handler.postDelayed(new WifiDirectTask(this.manager, this.attempt, 5), 2000L);
    }

    @Override
    public final void onSuccess() {
        switch (this.kind) {
            case 0: {
                this.manager.recreating = false;
                if (!this.manager.scheduleRetry(this.attempt, "group recreate")) {
                    this.manager.fallbackRecreate(0);
                }
                return;
            }
            case 1: {
                Log4.info("WifiDirectManager: P2P Group created (fresh this session).");
                // Success resets stage and startedAt and restarts cycleRunnable. Removing it first
                // leaves only one pending copy on the handler.
                this.manager.groupCreated = true;
                this.manager.stage = 0;
                this.manager.startedAt = 0L;
                this.manager.handler.removeCallbacks(this.manager.cycleRunnable);
                this.manager.handler.post(this.manager.cycleRunnable);
                return;
            }
            case 2: {
                if (!this.manager.scheduleRetry(this.attempt, "5GHz band-mismatch retry")) {
                    this.manager.resetGroup();
                }
                return;
            }
        }
        this.manager.handler.postDelayed(new WifiDirectTask(this.manager, this.attempt, 6), 2000L);
    }
}

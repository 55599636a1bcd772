/*
 * A background Runnable that keeps a CarPlaySessionManager's timer running for one session,
 * identified by the epoch token it was created with.
 */
package unnamed;

/** Sleeps for the owner's tick interval and feeds it a timer tick until the session it was
 * started for has been replaced or has ended. */
public final class TimeoutWatcher implements Runnable {
  public final CarPlaySessionManager owner;
  public final long token;

  public TimeoutWatcher(CarPlaySessionManager owner, long token) {
    this.owner = owner;
    this.token = token;
  }

  @Override
  public final void run() {
    CarPlaySessionManager owner = this.owner;
    long token = this.token;
    try {
      while (true) {
        // Sleeps first, so the first tick comes one full interval after start.
        Thread.sleep(owner.tickIntervalMs);
        Object lock = owner.stateLock;
        boolean isGuarded;
        synchronized (lock) {
          // Reads the epoch and phase under the owner's lock, so a session replaced or ended
          // meanwhile stops the loop before another tick.
          if (owner.sessionEpoch != token || owner.sessionState.phase instanceof LinkLostState || java.util.Objects.equals(owner.sessionState.phase, IdlePhase.INSTANCE))
            isGuarded = true;
          else isGuarded = false;
        }
        if (isGuarded) return;
        // Passes the token along, letting the owner tell ticks from an older session apart.
        owner.applySessionEvent(CarPlayEvent.TICK, token);
      }
    } catch (InterruptedException e) {
    }
  }
}

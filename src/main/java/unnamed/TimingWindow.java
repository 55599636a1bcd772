/*
 * Until when a cluster page's two setting states (the first and the second SettingEvent) are
 * still settling after a request, as elapsed-realtime deadlines; the page counts as stable once
 * the earlier of them has passed.
 */
package unnamed;

public final class TimingWindow {
    public long primaryUntil;
    public long secondaryUntil;
}

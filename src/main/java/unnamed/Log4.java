/*
 * The app's logger under its second name; every method is AppLog's (logcat tag "OPENHU" and the
 * file log).
 */
package unnamed;

public final class Log4 extends AppLog {
}

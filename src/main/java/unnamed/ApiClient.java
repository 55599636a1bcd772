/*
 * A client of one API, as DelayedActionScheduler's API role is built with it.
 */
package unnamed;

public class ApiClient {
}

/*
 * Thrown when the Google services settings provider returns no cursor for a query.
 */
package unnamed;

public final class GservicesQueryException extends Exception {
    public GservicesQueryException() {
        super("Gservices query returned no cursor");
    }
}

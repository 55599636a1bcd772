/*
 * Exception carrying a Status, with a message built from its b field, a colon and c, or empty when
 * c is null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;
    public StatusException(Status status) {
        super(status.b + ": " + (status.c == null ? "" : status.c));
        this.status = status;
    }
}

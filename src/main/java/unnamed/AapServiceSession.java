/*
 * Binds an AapSessionBase to an AapService context.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public class AapServiceSession extends AapSessionBase {
    public AapServiceSession(AapService context) {
        super(context);
    }
}

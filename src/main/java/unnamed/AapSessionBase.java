/*
 * A session that lives inside the AapService: it keeps the service as its context.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public class AapSessionBase {
    public final AapService service;

    public AapSessionBase(AapService service) {
        this.service = service;
    }
}

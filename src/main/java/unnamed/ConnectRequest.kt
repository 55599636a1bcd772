/*
 * A request to connect the service's session to a phone reached on this machine's loopback
 * (wireless helper on 127.0.0.1:5277).
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService

class ConnectRequest(val service: AapService)

/*
 * The service side of USB attach and open events: the service that starts a session on a device
 * (CoroutineTask stages 8 and 9).
 */
package unnamed

import com.evtavan.openheadunit.aap.AapService

class UsbEventReceiver(val service: AapService)

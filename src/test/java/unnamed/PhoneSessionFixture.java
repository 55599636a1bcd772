/*
 * What the session tests share: the service they start and the stand-in AA phone that dials it,
 * both ended after each test (the phone closed first, then the service destroyed).
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;
import org.junit.After;
import org.robolectric.android.controller.ServiceController;
import standin.aaphone.StandInAaPhone;

public abstract class PhoneSessionFixture {
    protected ServiceController<AapService> controller;
    protected StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        if (this.phone != null) {
            this.phone.close();
        }
        if (this.controller != null) {
            this.controller.destroy();
        }
    }
}

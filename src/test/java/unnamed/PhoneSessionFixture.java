/*
 * What the session tests share: the service they start and the stand-in AA phone that dials it,
 * both ended after each test (the phone closed first, then the service destroyed).
 */
package unnamed;

import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import standin.aaphone.StandInAaPhone;

public abstract class PhoneSessionFixture {
    protected ServiceController<AapService> controller;
    protected StandInAaPhone phone;

    /** Starts the service in wireless mode and waits until its server listens, so that a phone dials this service: the started service. */
    protected AapService startListening() throws Exception {
        this.controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!this.controller.get().wirelessManager().isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return this.controller.get();
    }

    /** Starts the service in wireless mode and, once its server listens, has the stand-in phone dial it and open its channels: the started service. */
    protected AapService dialWireless() throws Exception {
        startListening();
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        return this.controller.get();
    }

    /** A stand-in phone that listens on the phone's port; once the head unit dials it, it shakes hands and opens its channels. */
    protected static CompletableFuture<StandInAaPhone> listeningPhone() throws InterruptedException {
        CompletableFuture<StandInAaPhone> listening = CompletableFuture.supplyAsync(() -> {
            try {
                StandInAaPhone p = StandInAaPhone.listen(AapService.PHONE_PORT, 10000);
                p.handshake();
                p.discoverAndOpen();
                return p;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Thread.sleep(200);
        return listening;
    }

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

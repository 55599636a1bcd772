/*
 * Runs one of three actions on its ClosableTask owner, picked by kind: 0 reads the closed flag
 * under the owner's lock, 1 waits for the session thread, and any other value reports the USB
 * network as up.
 */
package unnamed;

import kotlin.Unit;

public final class CarPlayTask implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public final ClosableTask owner;

    public CarPlayTask(final ClosableTask owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ClosableTask owner = this.owner;
                Object result;
                synchronized (owner.lock) {
                    result = owner.closed;
                }
                return result;
            }
            case 1: {
                Iap2Session session = this.owner.iap2Session;
                if (session != null) {
                    Thread thread = session.thread;
                    // Skips the join when called on the session thread itself, which would
                    // otherwise just sleep out the full timeout; a null session or thread returns
                    // at once.
                    if (thread != null && thread != Thread.currentThread()) {
                        try {
                            thread.join(2000L);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag so callers can still see it after the
                            // wait was cut short.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ClosableTask owner = this.owner;
                Log4.i("CarPlayNative: USB network up");
                owner.post(CarPlayEvent.USB_NETWORK_UP);
                return Unit.INSTANCE;
            }
        }
    }

}

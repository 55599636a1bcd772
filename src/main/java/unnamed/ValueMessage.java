/*
 * An iAP2 action carrying one int, for which the session queues a task.
 */
package unnamed;

public final class ValueMessage extends Iap2Action {
    public final int value;

    public ValueMessage(int value) {
        this.value = value;
    }

}

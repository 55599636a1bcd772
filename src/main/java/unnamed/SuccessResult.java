/*
 * The CarPlay check's answer when the iPhone accepted the request.
 */
package unnamed;

public final class SuccessResult implements CarPlayResult {
    public static final SuccessResult INSTANCE = new SuccessResult();

    private SuccessResult() {
    }
}

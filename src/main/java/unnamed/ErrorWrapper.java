/*
 * The boxed outcome of a suspend body that reports success or failure as one value: value is the
 * result (an UpdateInfo for the update check) or an ErrorResult2 holding the failure.
 */
package unnamed;

public final class ErrorWrapper {
    public final Object value;

    public ErrorWrapper(Object value) {
        this.value = value;
    }
}

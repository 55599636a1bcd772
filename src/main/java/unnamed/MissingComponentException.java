/*
 * An unsupported-operation exception that carries the missing FeatureInfo, with the message
 * "Missing " followed by that feature's string form.
 */
package unnamed;

public final class MissingComponentException extends UnsupportedOperationException {
    public final FeatureInfo feature;

    public MissingComponentException(FeatureInfo feature) {
        this.feature = feature;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return "Missing " + this.feature;
    }

}

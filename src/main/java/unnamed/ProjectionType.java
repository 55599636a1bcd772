/*
 * Three projection choices, each with a lowercase label, plus one shared CODEC built once.
 */
package unnamed;

public enum ProjectionType {
    ANDROID_AUTO("android_auto"),
    CARPLAY("carplay"),
    BOTH("both");

    public static final ZbtChannelFactory CODEC = new ZbtChannelFactory(11);
    public final String label;


    private ProjectionType(String label) {
        this.label = label;
    }
}

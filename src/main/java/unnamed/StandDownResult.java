/*
 * Lists the possible stand-down outcomes, each with a short label and a readable description.
 */
package unnamed;

public enum StandDownResult {

    /**
     * UNKNOWN is the only constant without a description, so readers of description must allow
     * null.
     */
    UNKNOWN("unknown", null),
    STOOD_DOWN("stood-down", "The station was stood down for this bring-up."),
    STILL_JOINED("still-joined", "The station was asked to stand down and was still joined afterwards."),
    JOINED("joined", "The station stayed joined to its own network."),
    NOT_JOINED("not-joined", "The station was not joined to a network."),
    UNAVAILABLE("unavailable", "The platform would not let the station be stood down."),
    FAILED("failed", "The stand-down failed.");

    public final String label;
    public final String description;

    StandDownResult(String label, String description) {
        this.label = label;
        this.description = description;
    }

}

/*
 * How a Wi-Fi Direct group was asked for: with a band and a name, with a name and no band, or as
 * the platform's own persistent profile.
 */
package unnamed;

public enum GroupCreateMode {
    BANDED,
    NAMED_NO_BAND,
    FRAMEWORK_PROFILE
}

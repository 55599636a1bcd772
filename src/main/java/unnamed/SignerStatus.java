/*
 * Why native CarPlay may not start on this unit (ConditionSupplier kind 14): the API level is below
 * 21, or no accessory signer (certificate and key) is set up.
 */
package unnamed;

public enum SignerStatus {
    BelowApiFloor,
    NoSigner
}

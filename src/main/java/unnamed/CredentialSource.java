/*
 * Four values describing where a credential comes from.
 */
package unnamed;

public enum CredentialSource {
  SUPPLIED_BY_USER,
  AVAILABLE_FROM_DEVICE,
  MUST_BE_ENTERED,
  UNKNOWN;
}

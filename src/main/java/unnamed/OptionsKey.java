/*
 * The options an API client is created with; equal options select the same client.
 */
package unnamed;

public interface OptionsKey {
}

/*
 * Takes a decoded resource and options, and returns the transformed resource.
 */
package unnamed;

public interface Transformer {
    DecodedResource transform(DecodedResource resource, Options options);
}

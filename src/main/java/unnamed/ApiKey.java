/*
 * Names one API a client connects to; ApiManager keeps one registered client per key.
 */
package unnamed;

public final class ApiKey {
    public final String name;

    public ApiKey(String name) {
        this.name = name;
    }
}

/*
 * A named entry that DispatchLambda kind 16 writes into a CarPlay control payload: name, suffix,
 * a weight of one unsigned byte and a list of labels.
 */
package unnamed;

import java.util.List;

public final class RequestBuilder {
    public final String name;
    public final String suffix;
    public final int weight;
    public final List<String> label;

    public RequestBuilder(String name, String suffix, int weight, List<String> label) {
        this.name = name;
        this.suffix = suffix;
        this.weight = weight;
        this.label = label;
    }
}

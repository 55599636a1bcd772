/*
 * Companion of the app's small code-keyed enums (display mode, gray level, side, quality level):
 * each enum holds one instance that carries only the kind it was built with. fromId looks a video
 * resolution up by its numeric id and gives null for an id that no resolution has.
 */
package unnamed;

public final class ConverterFactory {
    public final int kind;

    public ConverterFactory(int kind) {
        this.kind = kind;
    }

    public static VideoResolution fromId(int id) {
        return (VideoResolution) VideoResolution.byId.get(id);
    }
}

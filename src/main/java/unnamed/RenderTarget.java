package unnamed;

public enum RenderTarget {
    SURFACE,
    WINDOW,
    CACHE,
    DISPLAY;

    RenderTarget() {
    }
}

/*
 * The pixel format sent to an MS912x USB display adapter, stored by name under ms912x-format.
 * At 1920x1080 the adapter takes only YUV422.
 */
package unnamed;

public enum Ms912xFormat {
    RGB888,
    YUV422
}

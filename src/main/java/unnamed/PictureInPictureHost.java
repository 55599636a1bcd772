/*
 * Lets listeners subscribe to and unsubscribe from picture-in-picture mode changes.
 */
package unnamed;

public interface PictureInPictureHost {
    void addOnPictureInPictureModeChangedListener(TrimMemoryListener listener);

    void removeOnPictureInPictureModeChangedListener(TrimMemoryListener listener);
}

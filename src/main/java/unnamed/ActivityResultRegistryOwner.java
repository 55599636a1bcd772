package unnamed;

/**
 * Interface that specifies something that owns an {@link androidx.activity.result.a}.
 */
public interface ActivityResultRegistryOwner {

    /**
     * Gets the {@link androidx.activity.result.a} owned by the implementing class.
     */
    androidx.activity.result.a getActivityResultRegistry();
}

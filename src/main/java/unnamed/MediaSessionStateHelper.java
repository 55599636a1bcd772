/*
 * Exposes the platform PlaybackState and CustomAction builders and getters as static calls that
 * take the target object first. A state is assembled by creating a builder, applying the setters,
 * adding any built custom actions, and calling buildPlaybackState. The getters then read the
 * resulting immutable state.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

/** Thin wrappers around the platform PlaybackState and CustomAction APIs. */
public abstract class MediaSessionStateHelper {

    // ==========================================
    // BUILDER METHODS
    // ==========================================

    public static PlaybackState.Builder newPlaybackStateBuilder() {
        // Each call returns a fresh, empty builder.
        return new PlaybackState.Builder();
    }

    public static void setState(PlaybackState.Builder builder, int state, long position, float playbackSpeed, long updateTime) {
        // position is the playback position at updateTime, and speed is the rate at which it
        // advances. Readers extrapolate from these three values rather than expecting frequent
        // updates.
        builder.setState(state, position, playbackSpeed, updateTime);
    }

    public static void setActions(PlaybackState.Builder builder, long actions) {
        // actions is a bitmask of PlaybackState.ACTION_* flags ORed together.
        builder.setActions(actions);
    }

    public static void setActiveQueueItemId(PlaybackState.Builder builder, long id) {
        builder.setActiveQueueItemId(id);
    }

    public static void setBufferedPosition(PlaybackState.Builder builder, long position) {
        builder.setBufferedPosition(position);
    }
 
    public static void setErrorMessage(PlaybackState.Builder builder, CharSequence errorMessage) {
        builder.setErrorMessage(errorMessage);
    }

    public static void setExtras(PlaybackState.CustomAction.Builder builder, Bundle extras) {
        // This targets a CustomAction builder, not a PlaybackState builder; the extras travel with
        // that one action.
        builder.setExtras(extras);
    }

    // ==========================================
    // GETTER METHODS
    // ==========================================

    public static int getState(PlaybackState playbackState) {
        return playbackState.getState();
    }

    public static long getPosition(PlaybackState playbackState) {
        return playbackState.getPosition();
    }

    public static float getPlaybackSpeed(PlaybackState playbackState) {
        return playbackState.getPlaybackSpeed();
    }

    public static long getActions(PlaybackState playbackState) {
        return playbackState.getActions();
    }

    public static long getLastPositionUpdateTime(PlaybackState playbackState) {
        // Combine this with getPosition and getPlaybackSpeed to estimate the current position.
        // Example: a position of 10000 ms at speed 1.0, updated 2000 ms ago, is about 12000 ms
        // now.
        return playbackState.getLastPositionUpdateTime();
    }

    public static long getBufferedPosition(PlaybackState playbackState) {
        return playbackState.getBufferedPosition();
    }

    public static long getActiveQueueItemId(PlaybackState playbackState) {
        return playbackState.getActiveQueueItemId();
    }

    public static CharSequence getErrorMessage(PlaybackState playbackState) {
        return playbackState.getErrorMessage();
    }

    public static List<PlaybackState.CustomAction> getCustomActions(PlaybackState playbackState) {
        return playbackState.getCustomActions();
    }

    // ==========================================
    // CUSTOM ACTION BUILDER AND GETTERS
    // ==========================================

    public static PlaybackState.CustomAction.Builder newCustomActionBuilder(String action, CharSequence name, int icon) {
        // The platform builder rejects an empty action id, an empty name, or an icon of 0 with
        // IllegalArgumentException.
        return new PlaybackState.CustomAction.Builder(action, name, icon);
    }

    public static PlaybackState.CustomAction buildCustomAction(PlaybackState.CustomAction.Builder builder) {
        // The returned action is what addCustomAction expects; build each one before adding it.
        return builder.build();
    }

    public static PlaybackState buildPlaybackState(PlaybackState.Builder builder) {
        return builder.build();
    }

    public static String getCustomActionId(PlaybackState.CustomAction action) {
        return action.getAction();
    }

    public static CharSequence getName(PlaybackState.CustomAction action) {
        return action.getName();
    }

    public static int getIcon(PlaybackState.CustomAction action) {
        return action.getIcon();
    }

    public static Bundle getExtras(PlaybackState.CustomAction action) {
        return action.getExtras();
    }

    public static void addCustomAction(PlaybackState.Builder builder, PlaybackState.CustomAction action) {
        // Actions are kept in the order they are added.
        builder.addCustomAction(action);
    }
}

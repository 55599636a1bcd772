/*
 * What the phone last told about the trip and the music, as the night overlay shows it: the
 * navigation step, the track's title and artist, and whether it plays (null: not known, counted as
 * playing). Each update makes a new event from the current one with copyWith.
 */
package unnamed;

public final class DataEvent {
    public final NavigationInfo navigation;
    public final String title;
    public final String artist;
    public final Boolean playing;

    public DataEvent() {
        this(null, "", "", null);
    }

    public DataEvent(NavigationInfo navigation, String title, String artist, Boolean playing) {
        this.navigation = navigation;
        this.title = title;
        this.artist = artist;
        this.playing = playing;
    }

    /**
     * A copy of event with the given parts; each bit of keep (1 navigation, 2 title, 4 artist,
     * 8 playing) keeps that part of event instead.
     */
    public static DataEvent copyWith(DataEvent event, NavigationInfo navigation, String title, String artist, Boolean playing, int keep) {
        return new DataEvent((keep & 1) != 0 ? event.navigation : navigation, (keep & 2) != 0 ? event.title : title,
                (keep & 4) != 0 ? event.artist : artist, (keep & 8) != 0 ? event.playing : playing);
    }
}

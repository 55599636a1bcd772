/*
 * What the night overlay shows of the phone: the navigation step, and the now-playing track title,
 * artist and whether it plays. Navigation and playing are null and the texts empty until the phone
 * sends them (the overlay's blank checks read the texts); copies replace only
 * the parts that a mask leaves clear (bit 0 navigation, 1 title, 2 artist, 3 playing keep theirs).
 */
package unnamed;

import java.util.Objects;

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

    public static DataEvent copyWith(DataEvent event, NavigationInfo navigation, String title, String artist, Boolean playing, int keep) {
        return new DataEvent((keep & 1) != 0 ? event.navigation : navigation, (keep & 2) != 0 ? event.title : title,
                (keep & 4) != 0 ? event.artist : artist, (keep & 8) != 0 ? event.playing : playing);
    }

    public static DataEvent copyWith$default(DataEvent event, NavigationInfo navigation, String title, String artist, Boolean playing, int keep) {
        return copyWith(event, navigation, title, artist, playing, keep);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DataEvent)) {
            return false;
        }
        DataEvent that = (DataEvent) other;
        return Objects.equals(this.navigation, that.navigation) && Objects.equals(this.title, that.title)
                && Objects.equals(this.artist, that.artist) && Objects.equals(this.playing, that.playing);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.navigation, this.title, this.artist, this.playing);
    }

    @Override
    public String toString() {
        return "DataEvent(navigation=" + this.navigation + ", title=" + this.title + ", artist=" + this.artist + ", playing=" + this.playing + ")";
    }
}

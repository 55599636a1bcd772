package unnamed;

public final class NamedEntry extends ListItem {
    public final String name;

    public NamedEntry(String name) {
        this.name = name;
    }
}

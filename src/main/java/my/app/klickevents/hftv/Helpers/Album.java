package my.app.klickevents.hftv.Helpers;

/**
 * One menu card: its title and its thumbnail's drawable id.
 */
public class Album {

    private String name;
    private int thumbnail;

    public Album(String name, int thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}

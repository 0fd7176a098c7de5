/*
 * Holds one video as strings fixed by the constructor. Getters cover title, description, stream
 * address, image and date; id and category are stored with no getter.
 */
package my.app.klickevents.hftv.Helpers;

/**
 * One video of the GETVODS list.
 */
public class APIVod {

    /**
     * Dates stay as the server's text, and nothing here parses them.
     */
    private String id, title, category, description, streamUrl, image, postedDate;

    public APIVod(String id, String title, String category, String description, String streamUrl,
                  String image, String postedDate) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.description = description;
        this.streamUrl = streamUrl;
        this.image = image;
        this.postedDate = postedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getImage() {
        return image;
    }

    public String getPostedDate() {
        return postedDate;
    }
}

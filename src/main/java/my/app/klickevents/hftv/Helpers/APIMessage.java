/*
 * Holds one inbox message as five strings set once by the constructor. APIMessageAdapter reads
 * title, date, content and image; the id has no getter.
 */
package my.app.klickevents.hftv.Helpers;

/**
 * One message of the GETMESSAGES list (the inbox).
 */
public class APIMessage {

    private String id, title, content, image, postedDate;

    public APIMessage(String id, String title, String content, String image, String postedDate) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.postedDate = postedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getPostedDate() {
        return postedDate;
    }
}

/*
 * Holds one blog post as strings set once by the constructor. There are getters for the fields the
 * blog list shows, while id and approved are stored but read nowhere in this class.
 */
package my.app.klickevents.hftv.Helpers;

/**
 * One blog post of the GETBLOGS list.
 */
public class APIBlog {

    /**
     * Every field, the date included, stays as the server's string with no parsing.
     */
    private String id, title, author, content, image, postedDate, approved;

    public APIBlog(String id, String title, String author, String content, String image,
                   String postedDate, String approved) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.content = content;
        this.image = image;
        this.postedDate = postedDate;
        this.approved = approved;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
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

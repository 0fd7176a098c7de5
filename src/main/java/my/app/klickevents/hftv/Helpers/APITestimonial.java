/*
 * Holds one testimonial as strings fixed by the constructor, with getters for title, content and
 * date only; id and approved are kept but have no getter.
 */
package my.app.klickevents.hftv.Helpers;

/**
 * One testimonial of the GETTESTIMONIALS list.
 */
public class APITestimonial {

    private String id, title, content, postedDate, approved;

    public APITestimonial(String id, String title, String content, String postedDate, String approved) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.postedDate = postedDate;
        this.approved = approved;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPostedDate() {
        return postedDate;
    }
}

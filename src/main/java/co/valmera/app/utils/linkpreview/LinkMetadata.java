/*
 * Holds one page's preview fields as plain mutable properties. url, title and description stay
 * null until they are set, while images is created empty with the object. getImages hands back
 * that same list, so callers add image addresses to it directly and never get null.
 */
package co.valmera.app.utils.linkpreview;

import java.util.ArrayList;
import java.util.List;

/** What a web page says about itself (its Open Graph / title tags), for a link preview. */
public class LinkMetadata {

    private String url;
    private String title;
    private String description;
    private final List<String> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }
}

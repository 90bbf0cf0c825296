// Stands in for Umeng share (com.umeng.socialize), media.UMWeb: a link card with title,
// description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb implements UMediaObject {
    private final String url;
    private final String title;
    private final String description;
    private final UMImage thumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }

    /** The card as a platform's client shows it: title, description and link, one a line. */
    @Override
    public String toString() {
        return title + "\n" + description + "\n" + url;
    }
}

// Stand-in for the share SDK's media base (com.umeng.socialize.media): link, title, description, thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private final String url;
    private String title;
    private String description;
    /**
     * The stub stores the thumbnail but nothing reads it; in the share SDK it becomes the image of
     * the shared card.
     */
    private UMImage thumb;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

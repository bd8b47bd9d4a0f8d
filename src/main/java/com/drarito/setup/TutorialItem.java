/*
 * Holds one tutorial parsed from the JSON list, exposed through VideoItem for the adapter.
 */
package com.drarito.setup;

public class TutorialItem implements VideoItem {

    /**
     * Public and also settable; image stays null when the JSON has no "image", and then
     * getThumbnail and getImage both return null.
     */
    public String name,createdDate,url,image,id;
    public int views;

    public String getThumbnail() { return image; }
    public String getTitle() { return name; }
    public String getDate() { return createdDate; }

    public String getImage() {
        return image;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViews() {
        return views;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Plain data holder for one channel entry, with getters and setters over its fields: image URL,
 * title, category, key, description, subtitle, "up" text, fanart, url, and integer rank, version
 * and status. ChannelAdapter uses the title, up text and image URL. Every field stays null or zero
 * until its setter runs. key and url have setters but no getters here.
 */
package com.drarito.setup;

public class ChannelItem {

    /**
     * The string fields have package access, so any class in com.drarito.setup can read or write
     * them directly; only rank, version and status are private.
     */
    String imageUrl;
    String title;
    String category;
    String key;
    String description;
    String subtitle;
    String upText;
    String fanart;
    /**
     * Like version and status, this stays 0 until its setter is called.
     */
    private int rank;
    private int version;
    private int status;
    String url;

    public String getFanart() {
        return fanart;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setFanart(String fanart) {
        this.fanart = fanart;
    }

    public String getUpText() {
        return upText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRank() {
        return rank;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUpText(String upText) {
        this.upText = upText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getVersion() {
        return version;
    }

}

/*
 * Plain holder for one build's values: every field starts as null or 0 and each setter stores what
 * it is given, with no checks. BuildsList fills one from a database child and lists it only when
 * approved is 1, and ChooseKodiVersionActivity later reads getDownloadUrl from
 * AppConfig.selectedBuild.
 */
package com.drarito.setup;

/**
 * One build from the "build" database node.
 */
public class BuildInfo {

    private String imageUrl, author, id, updated, downloadUrl, name;
    /**
     * approved is compared with 1 in BuildsList, so any other value, such as 0, keeps an otherwise
     * complete build out of the list.
     */
    private int approved, downloads;
    /**
     * Both floats come from Float.parseFloat, so "4.5" is accepted but text that is not a number
     * makes BuildsList drop the whole child.
     */
    private float rating, sizeMb;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getSizeMb() {
        return sizeMb;
    }

    public void setSizeMb(float sizeMb) {
        this.sizeMb = sizeMb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.drarito.setup;

/**
 * One row of the video list as VideoAdapter binds it. getDate is read as dd/MM/yyyy.
 */
public interface VideoItem {

    String getThumbnail();

    String getTitle();

    String getDate();

    int getViews();

    String getUrl();
}

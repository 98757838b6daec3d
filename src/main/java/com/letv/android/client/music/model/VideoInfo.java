/*
 * Holds a list of VideoItem entries plus a total count that is set independently of the list size.
 * VideoItem instances come from getVideoItem and are appended with addItem. releaseResources runs
 * the BaseInfo step, then empties and nulls the list, so getvideoList returns null until addItem
 * recreates it.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class VideoInfo extends BaseInfo {
    private ArrayList<VideoItem> videoList;
    private int total;

    public VideoInfo() {
        if (videoList == null) {
            videoList = new ArrayList<VideoItem>();
        }
    }

    private void clear() {
        if (videoList != null && videoList.size() > 0) {
            videoList.clear();
        }
        videoList = null;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        clear();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<VideoItem> getvideoList() {
        return videoList;
    }

    public void addItem(VideoItem videoItem) {
        if (videoList == null) {
            videoList = new ArrayList<VideoItem>();
        }
        videoList.add(videoItem);
    }

    public VideoItem getVideoItem() {
        return new VideoItem();
    }
}

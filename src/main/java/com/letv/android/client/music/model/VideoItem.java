/*
 * Carries the fields of one video entry as Strings, with a plain getter and setter for each: song,
 * performer, vid, icon, play and download URLs, play count, story, intro and size. No field has a
 * default, so every getter returns null until its setter runs, and again after releaseResources.
 * VideoInfo creates these through getVideoItem and gathers them with addItem.
 */
package com.letv.android.client.music.model;

public class VideoItem extends BaseInfo {
    private String strsong; //歌曲
    private String stractor; //演员
    private String strvid; //vid

    private String stractorid;
    private String stricon;
    private String strplayurl;
    /**
     * Play count and size are Strings, so any number parsing or formatting is left to the caller.
     */
    private String strplaycount;
    private String strstory;
    private String strintro;
    private String strdownurl;
    private String strsize;

    @Override
    public void releaseResources() {
        strsong = null;
        stractor = null;
        stractorid = null;
        strplaycount = null;
        strvid = null;
        stricon = null;
        strintro = null;
        strstory = null;
        strplayurl = null;
        strdownurl = null;
        strsize = null;
    }

    public String getStrsong() {
        return strsong;
    }

    public void setStrsong(String strsong) {
        this.strsong = strsong;
    }

    public String getStractor() {
        return stractor;
    }

    public void setStractor(String stractor) {
        this.stractor = stractor;
    }

    public String getStractorid() {
        return stractorid;
    }

    public void setStractorid(String stractorid) {
        this.stractorid = stractorid;
    }

    public String getStrvid() {
        return strvid;
    }

    public void setStrvid(String strvid) {
        this.strvid = strvid;
    }

    public String getStricon() {
        return stricon;
    }

    public void setStricon(String stricon) {
        this.stricon = stricon;
    }

    public String getStrplayurl() {
        return strplayurl;
    }

    public void setStrplayurl(String strplayurl) {
        this.strplayurl = strplayurl;
    }

    public String getStrplaycount() {
        return strplaycount;
    }

    public void setStrplaycount(String strplaycount) {
        this.strplaycount = strplaycount;
    }

    public String getStrintro() {
        return strintro;
    }

    public void setStrintro(String strintro) {
        this.strintro = strintro;
    }

    public String getStrstory() {
        return strstory;
    }

    public void setStrstory(String strstory) {
        this.strstory = strstory;
    }

    public String getStrdownurl() {
        return strdownurl;
    }

    public void setStrdownurl(String strdownurl) {
        this.strdownurl = strdownurl;
    }

    public String getStrsize() {
        return strsize;
    }

    public void setStrsize(String strsize) {
        this.strsize = strsize;
    }
}

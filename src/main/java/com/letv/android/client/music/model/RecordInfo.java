/*
 * Holds the descriptive fields of one record as plain values, with a getter and setter for each
 * and no parsing, validation or conversion. Every String field starts as an empty string and
 * record_playtime starts as "0", so a getter returns null only after a setter has stored null.
 * Unlike the other model classes here, it does not extend BaseInfo and has no releaseResources
 * step.
 */
package com.letv.android.client.music.model;

public class RecordInfo {

	/**
	 * The accessors for record_id, songtitle, lpurl, hpurl, name, story, imgurl and addtime drop
	 * the record_ prefix (getId, getLpurl, getAddtime), while the remaining fields keep it, so
	 * search for both forms when renaming.
	 */
	private String record_id = "";
    private String record_songtitle = "";
    private String record_lpurl = "";
    private String record_hpurl = "";
    private String record_name = "";
    private String record_story = "";
    private String record_imgurl = "";
    private String record_size = "";
    private String record_actorid = "";
    private String record_playcount = "";
    private String record_downurl = "";
    private String record_intro = "";
    /**
     * This is stored as an int, while playcount, size and playtime are kept as Strings, so callers
     * must convert those themselves before doing arithmetic.
     */
    private int record_addtime = 0;
    /**
     * This defaults to the text "0" rather than an empty string, so code that parses it as a
     * number gets zero before any setter runs.
     */
    private String record_playtime="0";
    
    public String getRecord_intro() {
		return record_intro;
	}
	public void setRecord_intro(String record_intro) {
		this.record_intro = record_intro;
	}
    public String getRecord_downurl() {
		return record_downurl;
	}
	public void setRecord_downurl(String record_downurl) {
		this.record_downurl = record_downurl;
	}
    public String getRecord_actorid() {
		return record_actorid;
	}
	public void setRecord_actorid(String record_actorid) {
		this.record_actorid = record_actorid;
	}
	public String getRecord_playcount() {
		return record_playcount;
	}
	public void setRecord_playcount(String record_playcount) {
		this.record_playcount = record_playcount;
	}
	public String getRecord_size() {
		return record_size;
	}
	public void setRecord_size(String record_size) {
		this.record_size = record_size;
	}
	public int getAddtime() {
        return record_addtime;
    }

    public void setAddtime(int record_addtime) {
        this.record_addtime = record_addtime;
    }

    public String getImgurl() {
        return record_imgurl;
    }

    public void setImgurl(String record_imgurl) {
        this.record_imgurl = record_imgurl;
    }
    
    public String getName() {
        return record_name;
    }

    public void setName(String record_name) {
        this.record_name = record_name;
    }
    
    public String getId() {
        return record_id;
    }

    public void setId(String record_id) {
        this.record_id = record_id;
    }
    
    public String getSongtitle() {
        return record_songtitle;
    }

    public void setSongtitle(String record_songtitle) {
        this.record_songtitle = record_songtitle;
    }
    
    public String getLpurl() {
        return record_lpurl;
    }

    public void setLpurl(String record_lpurl) {
        this.record_lpurl = record_lpurl;
    }
    
    public String getHpurl() {
        return record_hpurl;
    }

    public void setHpurl(String record_hpurl) {
        this.record_hpurl = record_hpurl;
    }
    
    public String getStory() {
        return record_story;
    }

    public void setStory(String record_story) {
        this.record_story = record_story;
    }
    
    public String getRecord_playtime(){
    	return record_playtime;
    }
    
    public void setRecord_playtime(String record_playtime){
    	this.record_playtime = record_playtime;
    }
}

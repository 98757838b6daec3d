package com.letv.android.client.music.model;

/**
 * Flat download record. It does not extend BaseInfo, so it has no releaseResources to call.
 */
public class DownLoadInfo {

	/**
	 * id alone starts null; every other String field starts as "", so its getter returns non-null
	 * until a setter stores null.
	 */
	private String id;
	private String title = "";
	private String lpUrl = "";
	private String hpUrl = "";
	private String downUrl = "";
	private String videosonger = "";
	/**
	 * Size and play count are kept as text; nothing here parses or checks them.
	 */
	private String videosize = "";
	private String videoactorid = "";
	private String playcount = "";
	private String intro = "";
	private String videoimgurl = "";
	private String videostory = "";
    /**
     * State starts as "0" and is stored as a String, so callers compare text, not numbers.
     */
    private String videoState="0";
    /**
     * Both lengths start at 0; no setter checks start against end, so callers must keep them
     * consistent.
     */
    private long videoStartLength=0;
    private long videoEndlength=0;
    /**
     * Starts as "" rather than null, so an unset path reads as empty.
     */
    private String videoDownloadPath="";
    

	/**
	 * @return videosize
	 */
	public String getVideosize() {
		return videosize;
	}

	/**
	 * @param videosize 要设置的 videosize
	 */
	public void setVideosize(String videosize) {
		this.videosize = videosize;
	}

	/**
	 * @return videoactorid
	 */
	public String getVideoactorid() {
		return videoactorid;
	}

	/**
	 * @param videoactorid 要设置的 videoactorid
	 */
	public void setVideoactorid(String videoactorid) {
		this.videoactorid = videoactorid;
	}

	/**
	 * @return playcount
	 */
	public String getPlaycount() {
		return playcount;
	}

	/**
	 * @param playcount 要设置的 playcount
	 */
	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	/**
	 * @return intro
	 */
	public String getIntro() {
		return intro;
	}

	/**
	 * @param intro 要设置的 intro
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @return videosonger
	 */
	public String getVideosonger() {
		return videosonger;
	}

	/**
	 * @param videosonger 要设置的 videosonger
	 */
	public void setVideosonger(String videosonger) {
		this.videosonger = videosonger;
	}

	/**
	 * @return videoimgurl
	 */
	public String getVideoimgurl() {
		return videoimgurl;
	}

	/**
	 * @param videoimgurl 要设置的 videoimgurl
	 */
	public void setVideoimgurl(String videoimgurl) {
		this.videoimgurl = videoimgurl;
	}

	/**
	 * @return videostory
	 */
	public String getVideostory() {
		return videostory;
	}

	/**
	 * @param videostory 要设置的 videostory
	 */
	public void setVideostory(String videostory) {
		this.videostory = videostory;
	}

  
   

    /**
     * @return videoStartLength
     */
    public long getVideoStartLength()
    {
        return videoStartLength;
    }

    /**
     * @param videoStartLength 要设置的 videoStartLength
     */
    public void setVideoStartLength(long videoStartLength)
    {
        this.videoStartLength = videoStartLength;
    }

    /**
     * @return videoEndlength
     */
    public long getVideoEndlength()
    {
        return videoEndlength;
    }

    /**
     * @param videoEndlength 要设置的 videoEndlength
     */
    public void setVideoEndlength(long videoEndlength)
    {
        this.videoEndlength = videoEndlength;
    }

    
    /**
     * @return videoDownloadPath
     */
    public String getVideoDownloadPath()
    {
        return videoDownloadPath;
    }

    /**
     * @param videoDownloadPath 要设置的 videoDownloadPath
     */
    public void setVideoDownloadPath(String videoDownloadPath)
    {
        this.videoDownloadPath = videoDownloadPath;
    }

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return lpUrl
	 */
	public String getLpUrl() {
		return lpUrl;
	}

	/**
	 * @param lpUrl
	 *            要设置的 lpUrl
	 */
	public void setLpUrl(String lpUrl) {
		this.lpUrl = lpUrl;
	}

	/**
	 * @return hpUrl
	 */
	public String getHpUrl() {
		return hpUrl;
	}

	/**
	 * @param hpUrl
	 *            要设置的 hpUrl
	 */
	public void setHpUrl(String hpUrl) {
		this.hpUrl = hpUrl;
	}

	/**
	 * @return downUrl
	 */
	public String getDownUrl() {
		return downUrl;
	}

	/**
	 * @param downUrl
	 *            要设置的 downUrl
	 */
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

    /**
     * @return videoState
     */
    public String getVideoState()
    {
        return videoState;
    }

    /**
     * @param videoState 要设置的 videoState
     */
    public void setVideoState(String videoState)
    {
        this.videoState = videoState;
    }

}

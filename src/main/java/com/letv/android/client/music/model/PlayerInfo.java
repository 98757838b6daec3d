/*
 * Holds a list of playback entries. Each entry has a video id, an optional Bitmap, a title, a
 * singer, story and detail text, play and download addresses, a performer id, a size, an icon and
 * a download path. Entries are created blank by getPlayerItem, filled by setters and stored with
 * addItem. releaseResources on the container empties and drops the list without releasing the
 * entries. getvideoList then returns null until addItem rebuilds it.
 */
package com.letv.android.client.music.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PlayerInfo extends BaseInfo
{
    private ArrayList<PlayerItem> videoList;
    
    /**
     * 构造方法。
     */
    public PlayerInfo()
    {
        // The field is null at this point, so each container starts with an empty list.
        if (videoList == null)
        {
            videoList = new ArrayList<PlayerItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // Emptying the list object before dropping it also clears it for callers still holding the
        // reference from getvideoList.
        if (videoList != null && videoList.size() > 0)
        {
            videoList.clear();
        }
        
        videoList = null;
    }
    
    @Override
    public void releaseResources()
    {
        super.releaseResources();
        
        clear();
        
    }
    
    public ArrayList<PlayerItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(PlayerItem videoItem)
    {
        // This is needed after releaseResources has nulled the list. Entries are appended without
        // checks for null or duplicates.
        if (videoList == null)
        {
            videoList = new ArrayList<PlayerItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public PlayerItem getPlayerItem()
    {
        // Each call returns a fresh entry bound to this container; it stays out of the list until
        // addItem.
        return new PlayerItem();
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class PlayerItem extends BaseInfo
    {
        private String videoid;
        /**
         * releaseResources only drops this reference and does not call recycle, so any other
         * holder of the same Bitmap can still use it.
         */
        private Bitmap loading_image;
        private String videotitle;
        private String videosinger;
        private String strStory;
        private String strdetail;
        private String strplayurl;
        private String strdownloadurl;
        private String stractorid ;
        /**
         * The size is stored as text and is not parsed here.
         */
        private String strsize;
        private String stricon;
        /**
         * Unlike the other fields, this starts as an empty string, so its getter returns "" rather
         * than null before any setter runs.
         */
        private String strvideoDownloadPath="";
        
        /**
         * Every field except strvideoDownloadPath is nulled; that one keeps its last value after
         * release.
         */
        public void releaseResources()
        {
            videoid = null;
            loading_image = null;
            videotitle = null;
            videosinger = null;
            strStory = null;
            strdetail = null;
            strplayurl = null;
            strdownloadurl = null;
            stractorid = null;
            strsize = null;
            stricon = null;
            
        }
        
        /**
		 * @return stricon
		 */
		public String getStricon() {
			return stricon;
		}

		/**
		 * @param stricon 要设置的 stricon
		 */
		public void setStricon(String stricon) {
			this.stricon = stricon;
		}

		/**
		 * @return strsize
		 */
		public String getStrsize() {
			return strsize;
		}

		/**
		 * @param strsize 要设置的 strsize
		 */
		public void setStrsize(String strsize) {
			this.strsize = strsize;
		}

		public String getStrvideoDownloadPath()
		{
			return strvideoDownloadPath;
		}

		public void setStrvideoDownloadPath(String strvideoDownloadPath)
		{
			this.strvideoDownloadPath = strvideoDownloadPath;
		}
		
		/**
		 * 得到stractorid中的值
		 * @return Returns the stractorid.
		 */
		public String getStractorid()
		{
			return stractorid;
		}

		/**
		 * 将stractorid的值设置到stractorid中
		 * @param stractorid 要设置的stractorid
		 */
		public void setStractorid(String stractorid)
		{
			this.stractorid = stractorid;
		}
        
        public String getVideoid()
        {
            return videoid;
        }
        
        public void setVideoid(String videoid)
        {
            this.videoid = videoid;
        }
        
        public Bitmap getLoading_image()
        {
            return loading_image;
        }
        
        public void setLoading_image(Bitmap loading_image)
        {
            this.loading_image = loading_image;
        }
        
        public String getVideotitle()
        {
            return videotitle;
        }
        
        public void setVideotitle(String videotitle)
        {
            this.videotitle = videotitle;
        }
        
        public String getVideosinger()
        {
            return videosinger;
        }
        
        public void setVideosinger(String videosinger)
        {
            this.videosinger = videosinger;
        }
        
        public String getStrStory()
        {
            return strStory;
        }
        
        public void setStrStory(String strStory)
        {
            this.strStory = strStory;
        }
        
        public String getStrdetail()
        {
            return strdetail;
        }
        
        public void setStrdetail(String strdetail)
        {
            this.strdetail = strdetail;
        }
        
        public String getStrplayurl()
        {
            return strplayurl;
        }
        
        public void setStrplayurl(String strplayurl)
        {
            this.strplayurl = strplayurl;
        }
        
        public String getStrdownloadurl()
        {
            return strdownloadurl;
        }
        
        public void setStrdownloadurl(String strdownloadurl)
        {
            this.strdownloadurl = strdownloadurl;
        }
    }
}

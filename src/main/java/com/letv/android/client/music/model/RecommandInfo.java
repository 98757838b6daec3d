package com.letv.android.client.music.model;

import java.util.ArrayList;

/**
 * Holds RecommandItem entries. The list starts empty, is null after releaseResources and is
 * rebuilt by addItem.
 */
public class RecommandInfo extends BaseInfo
{
    private ArrayList<RecommandItem> videoList;
    
    /**
     * 构造方法。
     */
    public RecommandInfo()
    {
        // Always true here, as the field has no initializer.
        if (videoList == null)
        {
            videoList = new ArrayList<RecommandItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        if (videoList != null && videoList.size() > 0)
        {
            videoList.clear();
        }
        
        // getvideoList returns null after this until the next addItem.
        videoList = null;
    }
    
    @Override
    public void releaseResources()
    {
        super.releaseResources();
        
        // Only the list goes; each item keeps its fields.
        clear();
        
    }
    
    /**
     * @return videoList
     */
    public ArrayList<RecommandItem> getvideoList()
    {
        // Live list, not a copy, so caller changes show here; null after releaseResources.
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(RecommandItem videoItem)
    {
        // Recreates the list after releaseResources; null and duplicate items are stored as given.
        if (videoList == null)
        {
            videoList = new ArrayList<RecommandItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public RecommandItem getVideoItem()
    {
        // Named getVideoItem but returns a new RecommandItem, which as an inner class needs this
        // outer instance; it is not added to the list.
        return new RecommandItem();
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class RecommandItem extends BaseInfo
    {
        /**
         * All thirteen fields start null; strtype, strtag and strsize are plain text with no
         * checks.
         */
        private String strtitle;
        private String stricon;
        private String strvid;
        private String strplayurl;
        private String stractor;
        private String stractorid;
        private String strtype ;
        private String strstory;
        private String strintro;
        private String strdownurl;
        private String strsize;
        private String strbigicon;
        private String strtag ;
        
        /**
         * Clears all thirteen fields, in a different order from their declaration; does not call
         * the empty base version.
         */
        public void releaseResources()
        {
            strtag = null;
            stractor = null;
            stractorid = null;
            strvid = null;
            stricon = null;
            strtitle = null;
            strplayurl = null;
            strtype = null;
            strstory = null;
            strintro = null;
            strdownurl = null;
            strsize = null;
            strbigicon = null;
            
        }
        
        /**
		 * @return strtag
		 */
		public String getStrtag() {
			return strtag;
		}

		/**
		 * @param strtag 要设置的 strtag
		 */
		public void setStrtag(String strtag) {
			this.strtag = strtag;
		}


		/**
		 * @return strbigicon
		 */
		public String getStrbigicon() {
			return strbigicon;
		}

		/**
		 * @param strbigicon 要设置的 strbigicon
		 */
		public void setStrbigicon(String strbigicon) {
			this.strbigicon = strbigicon;
		}


		/**
		 * @return stractor
		 */
		public String getStractor() {
			return stractor;
		}

		/**
		 * @param stractor 要设置的 stractor
		 */
		public void setStractor(String stractor) {
			this.stractor = stractor;
		}

		/**
		 * @return stractorid
		 */
		public String getStractorid() {
			return stractorid;
		}

		/**
		 * @param stractorid 要设置的 stractorid
		 */
		public void setStractorid(String stractorid) {
			this.stractorid = stractorid;
		}

		/**
		 * @return strvid
		 */
		public String getStrvid() {
			return strvid;
		}

		/**
		 * @param strvid 要设置的 strvid
		 */
		public void setStrvid(String strvid) {
			this.strvid = strvid;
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
		 * @return strtitle
		 */
		public String getStrtitle() {
			return strtitle;
		}

		/**
		 * @param strtitle 要设置的 strtitle
		 */
		public void setStrtitle(String strtitle) {
			this.strtitle = strtitle;
		}

		/**
		 * @return strplayurl
		 */
		public String getStrplayurl() {
			return strplayurl;
		}

		/**
		 * @param strplayurl 要设置的 strplayurl
		 */
		public void setStrplayurl(String strplayurl) {
			this.strplayurl = strplayurl;
		}

		/**
		 * @return strtype
		 */
		public String getStrtype() {
			return strtype;
		}

		/**
		 * @param strtype 要设置的 strtype
		 */
		public void setStrtype(String strtype) {
			this.strtype = strtype;
		}

		/**
		 * @return strstory
		 */
		public String getStrstory() {
			return strstory;
		}

		/**
		 * @param strstory 要设置的 strstory
		 */
		public void setStrstory(String strstory) {
			this.strstory = strstory;
		}

		/**
		 * @return strintro
		 */
		public String getStrintro() {
			return strintro;
		}

		/**
		 * @param strintro 要设置的 strintro
		 */
		public void setStrintro(String strintro) {
			this.strintro = strintro;
		}

		/**
		 * @return strdownurl
		 */
		public String getStrdownurl() {
			return strdownurl;
		}

		/**
		 * @param strdownurl 要设置的 strdownurl
		 */
		public void setStrdownurl(String strdownurl) {
			this.strdownurl = strdownurl;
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
       
    }
}

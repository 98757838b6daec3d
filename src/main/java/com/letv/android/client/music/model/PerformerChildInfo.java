/*
 * Holds a list of entries together with a starIcon address and a total count. Each entry carries a
 * video id, title, performer name and id, play count, icon, intro, size, download and play
 * addresses and story text, all as strings. Entries are made blank by getPerformerChildItem,
 * filled, and stored with addItem. releaseResources empties and drops the list but does not
 * release the entries.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class PerformerChildInfo extends BaseInfo
{
    private ArrayList<PerformerChildItem> videoList;
    private String starIcon;
    /**
     * This is set only through setTotal and does not depend on the list length. For example, a
     * list of 10 entries after setTotal(200) reports 200. If setTotal is never called, it stays 0.
     */
    private int total;
    
    /**
     * 构造方法。
     */
    public PerformerChildInfo()
    {
        // The field is still null at this point, so every new container begins with an empty list.
        if (videoList == null)
        {
            videoList = new ArrayList<PerformerChildItem>();
        }
    }
    
    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // The list is emptied in place before the reference is dropped, so callers still holding
        // it from getvideoList also see it empty.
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
        
        // starIcon and total survive this call; only the list is released.
        clear();
        
    }
    
    public ArrayList<PerformerChildItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(PerformerChildItem videoItem)
    {
        // This rebuilds the list after releaseResources. Null entries and duplicates are appended
        // unchanged.
        if (videoList == null)
        {
            videoList = new ArrayList<PerformerChildItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public PerformerChildItem getPerformerChildItem()
    {
        // Returns a new non-static inner instance bound to this container; it is not in the list
        // until addItem.
        return new PerformerChildItem();
    }
    
    public void setStarIcon(String starIcon)
    {
        this.starIcon = starIcon;
    }

    public String getStarIcon()
    {
        return starIcon;
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class PerformerChildItem extends BaseInfo
    {
        private String strVideoID;
        private String strTitle;
        private String strActorName;
        private String strActorID;
        /**
         * The play count is held as text and is not parsed here.
         */
        private String strPlayCount;
        private String strIconURL;
        private String strIntro;
        private String strSize;
        private String strDownURL;
        private String strPlayURL;
        private String strStory;
        
        /**
         * All eleven fields are nulled, so every getter returns null afterwards.
         */
        public void releaseResources()
        {
            strVideoID = null;
            strTitle = null;
            strActorName = null;
            strActorID = null;
            strPlayCount = null;
            strIconURL = null;
            strIntro = null;
            strStory = null;
            strPlayURL = null;
            strDownURL = null;
            strSize = null;
        }

        
        /**
		 * 得到strStory中的值
		 * @return Returns the strStory.
		 */
		public String getStrStory()
		{
			return strStory;
		}

		/**
		 * 将strStory的值设置到strStory中
		 * @param strStory 要设置的strStory
		 */
		public void setStrStory(String strStory)
		{
			this.strStory = strStory;
		}
		
		public String getStrPlayURL()
		{
			return strPlayURL;
		}

		/**
		 * 将strPlayURL的值设置到strPlayURL中
		 * @param strPlayURL 要设置的strPlayURL
		 */
		public void setStrPlayURL(String strPlayURL)
		{
			this.strPlayURL = strPlayURL;
		}
		
		public String getStrDownURL()
		{
			return strDownURL;
		}

		/**
		 * 将strDownURL的值设置到strDownURL中
		 * @param strDownURL 要设置的strDownURL
		 */
		public void setStrDownURL(String strDownURL)
		{
			this.strDownURL = strDownURL;
		}
        
        public String getStrSize()
		{
			return strSize;
		}

		 /**
		 * 将strSize的值设置到strSize中
		 * @param strSize 要设置的strSize
		 */
		public void setStrSize(String strSize)
		{
			this.strSize = strSize;
		}
        public String getStrVideoID()
        {
            return strVideoID;
        }
        
        public void setStrVideoID(String strVideoID)
        {
            this.strVideoID = strVideoID;
        }
        
        public String getStrTitle()
        {
            return strTitle;
        }
        
        public void setStrTitle(String strTitle)
        {
            this.strTitle = strTitle;
        }
        
        public String getStrActorName()
        {
            return strActorName;
        }
        
        public void setStrActorName(String strActorName)
        {
            this.strActorName = strActorName;
        }
        
        public String getStrActorID()
        {
            return strActorID;
        }
        
        public void setStrActorID(String strActorID)
        {
            this.strActorID = strActorID;
        }
        
        public String getStrPlayCount()
        {
            return strPlayCount;
        }
        
        public void setStrPlayCount(String strPlayCount)
        {
            this.strPlayCount = strPlayCount;
        }
        
        public String getStrIconURL()
        {
            return strIconURL;
        }
        
        public void setStrIconURL(String strIconURL)
        {
            this.strIconURL = strIconURL;
        }
        
        public void setStrIntro(String strIntro)
        {
            this.strIntro = strIntro;
        }
        
        public String getStrIntro()
        {
            return strIntro;
        }
    }
}

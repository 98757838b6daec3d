/*
 * Builds a list of entries. Each entry carries identifiers, a title, a performer name and id, an
 * icon address, detail and story text, play and download addresses and a size, all as strings. A
 * caller takes a blank entry from getMyLocalMusicItem, sets its fields and stores it with addItem.
 * releaseResources on the container empties and drops the list but does not release the entries,
 * which have their own releaseResources. After a container release, getvideoList returns null
 * until addItem is called again.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class MyLocalMusic extends BaseInfo
{
    private ArrayList<MyLocalMusicItem> videoList;
    
    /**
     * 构造方法。
     */
    public MyLocalMusic()
    {
        // The field has no initializer, so this check always passes and each new container starts
        // with an empty list.
        if (videoList == null)
        {
            videoList = new ArrayList<MyLocalMusicItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // The shared list object is cleared in place, not only dropped, so it is emptied for any
        // caller still holding the reference.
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
        
        // Items in the list are not released here; call their own releaseResources first if their
        // fields are to be nulled.
        clear();
        
    }
    
    public ArrayList<MyLocalMusicItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(MyLocalMusicItem videoItem)
    {
        // This recreates the list when releaseResources left it null. ArrayList accepts null and
        // repeated entries, so none are filtered.
        if (videoList == null)
        {
            videoList = new ArrayList<MyLocalMusicItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public MyLocalMusicItem getMyLocalMusicItem()
    {
        // Each call gives a fresh entry that is not stored and is tied to this container, since
        // the item class is non-static.
        return new MyLocalMusicItem();
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class MyLocalMusicItem extends BaseInfo
    {
        /**
         * All fields start null, and getters return null until a setter runs or again after
         * releaseResources.
         */
        private String strRID;
        private String strListID;
        private String strVideoID; 
        private String strTitle;
        private String strActor;
        private String strActorID;
        private String strIconURL;
        private String strVDetail;    //视频简介
        private String strStory; 
        private String strPlayURL;   //播放url
        private String strDownURL;   //下载url
        /**
         * The size is kept as text, so any numeric use needs parsing by the caller.
         */
        private String strSize;   //视频大小
      
        /**
         * All twelve fields are nulled, so the entry reads as blank afterwards. BaseInfo's empty
         * release is not called.
         */
        public void releaseResources()
        {
            strRID = null ;
        	strListID = null ;
        	strVideoID = null ;
            strTitle = null;
            strActor = null;
            strActorID = null;
            strIconURL = null;
            strVDetail = null;   //视频短简介
            strStory = null;   //视频长简介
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
		
		/**
		 * 得到strPlayURL中的值
		 * @return Returns the strPlayURL.
		 */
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
		
		/**
		 * 得到strDownURL中的值
		 * @return Returns the strDownURL.
		 */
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
		
		 /**
		 * 得到strSize中的值
		 * @return Returns the strSize.
		 */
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
        
        /**
		 * 得到strVDetail中的值
		 * @return Returns the strVDetail.
		 */
		public String getStrVDetail()
		{
			return strVDetail;
		}

		/**
		 * 将strVDetail的值设置到strVDetail中
		 * @param strVDetail 要设置的strVDetail
		 */
		public void setStrVDetail(String strVDetail)
		{
			this.strVDetail = strVDetail;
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
        
        public String getStrActor()
        {
            return strActor;
        }
        
        public void setStrActor(String strActor)
        {
            this.strActor = strActor;
        }
        
        public String getStrActorID()
        {
            return strActorID;
        }
        
        public void setStrActorID(String strActorID)
        {
            this.strActorID = strActorID;
        }
        
        public String getStrIconURL()
        {
            return strIconURL;
        }
        
        public void setStrIconURL(String strIconURL)
        {
            this.strIconURL = strIconURL;
        }
        
		

        /**
		 * 得到strRID中的值
		 * @return Returns the strRID.
		 */
		public String getStrRID()
		{
			return strRID;
		}

		/**
		 * 将strRID的值设置到strRID中
		 * @param strRID 要设置的strRID
		 */
		public void setStrRID(String strRID)
		{
			this.strRID = strRID;
		}
		
		public void setStrListID(String strListID)
        {
            this.strListID = strListID;
        }
        
        public String getStrListID()
        {
            return strListID;
        }
        
    }
}

/*
 * Holds a list of playlist entries plus a total that is set apart from the list. Each entry has an
 * album id, a title, a performer name, a count and an icon address. Blank entries come from
 * getPlaylistHotItem and are stored with addItem. releaseResources empties and drops the list but
 * keeps total, so getvideoList returns null until addItem runs again.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class PlaylistHotInfo extends BaseInfo
{
    private ArrayList<PlaylistHotItem> videoList;
    /**
     * This is set only by setTotal and defaults to 0. It does not follow the list size, so three
     * added entries still leave getTotal at 0 unless it is set.
     */
    private int total;
    
    /**
     * 构造方法。
     */
    public PlaylistHotInfo()
    {
        if (videoList == null)
        {
            videoList = new ArrayList<PlaylistHotItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // Emptying in place first also clears the list seen by anyone holding the getvideoList
        // reference.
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
    
    public ArrayList<PlaylistHotItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(PlaylistHotItem videoItem)
    {
        // This rebuilds the list after releaseResources. Entries are appended as given, nulls
        // included.
        if (videoList == null)
        {
            videoList = new ArrayList<PlaylistHotItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public PlaylistHotItem getPlaylistHotItem()
    {
        // The new entry is bound to this container as an inner-class instance and is not yet in
        // the list.
        return new PlaylistHotItem();
    }
    
    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getTotal()
    {
        return total;
    }
    
    /**
     * PlaylistHotInfo列表子对象类
     */
    public class PlaylistHotItem extends BaseInfo
    {
        private String strAlbumID;
        private String strTitle;
        private String strActorName;
        /**
         * The count is held as a string and is not parsed here.
         */
        private String strCount;
        private String strIconURL;
        
        /**
         * All five fields are nulled; the container's own releaseResources does not release its
         * entries.
         */
        public void releaseResources()
        {
            strAlbumID = null;
            strTitle = null;
            strActorName = null;
            strCount = null;
            strIconURL = null;
        }
        
        public String getStrAlbumID()
        {
            return strAlbumID;
        }
        
        public void setStrAlbumID(String strAlbumID)
        {
            this.strAlbumID = strAlbumID;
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
        
        public String getStrIconURL()
        {
            return strIconURL;
        }
        
        public void setStrIconURL(String strIconURL)
        {
            this.strIconURL = strIconURL;
        }
        
        public void setStrCount(String strCount)
        {
            this.strCount = strCount;
        }
        
        public String getStrCount()
        {
            return strCount;
        }
    }
}

/*
 * Keeps a list of entries, each pairing an id with a name. Blank entries come from
 * getMyLocalListItem and must be passed to addItem to be stored. releaseResources empties and
 * drops the list, so getvideoList returns null until the next addItem.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class MyLocalList extends BaseInfo
{
    private ArrayList<MyLocalListItem> videoList;
    
    /**
     * 构造方法。
     */
    public MyLocalList()
    {
        if (videoList == null)
        {
            videoList = new ArrayList<MyLocalListItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // Emptying first also clears the list for any caller still holding the reference from
        // getvideoList.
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
    
    public ArrayList<MyLocalListItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(MyLocalListItem videoItem)
    {
        // This is needed after releaseResources, which leaves the field null. Duplicates and null
        // entries are added as given.
        if (videoList == null)
        {
            videoList = new ArrayList<MyLocalListItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public MyLocalListItem getMyLocalListItem()
    {
        // Each call returns a new inner-class instance bound to this container.
        return new MyLocalListItem();
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class MyLocalListItem extends BaseInfo
    {
        private String strListID;
        private String strListName;
        
        /**
         * Both fields are nulled, so both getters return null afterwards.
         */
        public void releaseResources()
        {
            strListID = null;
            strListName = null;
        }
        
        public void setStrListID(String strListID)
        {
            this.strListID = strListID;
        }
        
        public String getStrListID()
        {
            return strListID;
        }
        
        public void setStrListName(String strListName)
        {
            this.strListName = strListName;
        }
        
        public String getStrListName()
        {
            return strListName;
        }
    }
}

/*
 * Holds a list of entries. Each entry has a name, an icon address, an app address, an intro and a
 * slogan. A caller gets a blank entry from getJingPinItem, fills it and passes it to addItem.
 * releaseResources empties the list and drops it, so getvideoList returns null until the next
 * addItem builds a new one.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class JingPinInfo extends BaseInfo
{
    private ArrayList<JingPinItem> videoList;
    
    /**
     * 构造方法。
     */
    public JingPinInfo()
    {
        // The field has no initializer, so it is still null here and a new empty list is always
        // made.
        if (videoList == null)
        {
            videoList = new ArrayList<JingPinItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // The list is cleared before its reference is dropped, so any caller still holding it from
        // getvideoList sees it empty too.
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
        
        // The entries' own releaseResources is not called here; only the list is emptied.
        clear();
        
    }
    
    public ArrayList<JingPinItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(JingPinItem videoItem)
    {
        // This rebuilds the list after releaseResources has set it to null. Null or repeated
        // entries are stored as given.
        if (videoList == null)
        {
            videoList = new ArrayList<JingPinItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public JingPinItem getJingPinItem()
    {
        // JingPinItem is a non-static inner class, so the new entry is tied to this container and
        // is not in the list yet.
        return new JingPinItem();
    }
    
    /**
     * VideoInfo列表子对象类
     */
    public class JingPinItem extends BaseInfo
    {
    	private String strName;
    	
    	private String strIconUrl;
    	
    	private String strAppUrl;
    	
    	private String intro;
    	
    	private String slogan;
    	
    	public String getSlogan()
    	{
    		return slogan;
    	}

    	
    	public void setSlogan(String slogan)
    	{
    		this.slogan = slogan;
    	}

    	
    	public String getIntro()
    	{
    		return intro;
    	}

    	public void setIntro(String intro)
    	{
    		this.intro = intro;
    	}

        /**
         * 释放内存
         * @return 无
         */
        public void releaseResources()
        {
            // Only the name, icon and app address are cleared; intro and slogan keep their values.
            strName = null;
            strIconUrl = null;
            strAppUrl = null;
        }
    	
        public String getStrName()
    	{
    		return strName;
    	}
    	
        public void setStrName(String strName)
    	{
    		this.strName = strName;
    	}
    	
    	public String getStrIconUrl()
    	{
    		return strIconUrl;
    	}
    	
    	public void setStrIconUrl(String strIconUrl)
    	{
    		this.strIconUrl = strIconUrl;
    	}
    	
    	public String getStrAppUrl()
    	{
    		return strAppUrl;
    	}
    	
    	public void setStrAppUrl(String strAppUrl)
    	{
    		this.strAppUrl = strAppUrl;
    	}
    }
}

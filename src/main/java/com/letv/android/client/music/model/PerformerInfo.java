/*
 * Collects performer entries, each with an id, a name and an icon address, plus a separately set
 * total. Entries come blank from getPerformerItem and are stored by addItem. releaseResources
 * empties and drops the list, after which getvideoList returns null until addItem runs again.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class PerformerInfo extends BaseInfo
{
    private ArrayList<PerformerItem> videoList;
    /**
     * This is not tied to the list size and is not reset by releaseResources; it defaults to 0.
     */
    private int total;
    
    /**
     * 构造方法。
     */
    public PerformerInfo()
    {
        if (videoList == null)
        {
            videoList = new ArrayList<PerformerItem>();
        }
    }
    
    /**
     * 清理内存
     * @return 无
     */
    private void clear()
    {
        // The list is emptied in place first, so anyone holding the getvideoList reference sees no
        // entries.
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
    
    public ArrayList<PerformerItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 添加子项
     * @param videoItem
     * @return 无
     */
    public void addItem(PerformerItem videoItem)
    {
        // Recreates the list left null by releaseResources.
        if (videoList == null)
        {
            videoList = new ArrayList<PerformerItem>();
        }
        
        videoList.add(videoItem);
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public PerformerItem getPerformerItem()
    {
        // The new entry is bound to this container and stays out of the list until addItem.
        return new PerformerItem();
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
     * VideoInfo列表子对象类
     */
    public class PerformerItem extends BaseInfo
    {
    	private String strId;
        private String strActor;
        private String strIcon;
        
        /**
         * All three fields are nulled; the container never calls this for its entries.
         */
        public void releaseResources()
        {
            strId = null;
            strActor = null;
            strIcon = null;
        }
        
        public String getStrId()
		{
			return strId;
		}

		public void setStrId(String strId)
		{
			this.strId = strId;
		}

		public String getStrActor()
        {
            return strActor;
        }
        
        public void setStrActor(String strActor)
        {
            this.strActor = strActor;
        }
        
        public String getStrIcon()
        {
            return strIcon;
        }
        
        public void setStrIcon(String strIcon)
        {
            this.strIcon = strIcon;
        }
    }
}

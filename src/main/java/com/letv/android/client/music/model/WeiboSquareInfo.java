/*
 * Holds one page of Weibo-square user records plus a total that the caller sets. WeiboSquareItem
 * is an inner, non-static class, so each item needs an enclosing WeiboSquareInfo and is created
 * through getWeiboSquareItem. The caller then fills the item's setters and adds it to the list
 * returned by getvideoList. releaseResources empties and drops that list, and nothing here
 * allocates it again.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

/**
 * One page of Weibo-square users and the total count of users, set by the caller.
 */
public class WeiboSquareInfo extends BaseInfo
{
    /**
     * Starts empty after construction. It is null after releaseResources.
     */
    private ArrayList<WeiboSquareItem> videoList;
    /**
     * Nothing keeps this in step with videoList.size(), so a page of 20 items can report a total
     * of 500.
     */
    private int total;
    
    /**
     * 构造方法。
     */
    public WeiboSquareInfo()
    {
        // The field has no initializer, so this check always allocates a fresh list.
        if (videoList == null)
        {
            videoList = new ArrayList<WeiboSquareItem>();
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
            // Emptying the list before dropping it also empties it for any caller still holding
            // the reference from getvideoList.
            videoList.clear();
        }
        
        // After this, adding through getvideoList() throws NullPointerException.
        videoList = null;
    }
    
    @Override
    public void releaseResources()
    {
        // BaseInfo's release runs before the list is cleared.
        super.releaseResources();
        
        clear();
        
    }
    
    /**
     * Live list, not a copy; null after releaseResources.
     */
    public ArrayList<WeiboSquareItem> getvideoList()
    {
        return videoList;
    }
    
    /**
     * 获取空子对象
     * @return 子对象
     */
    public WeiboSquareItem getWeiboSquareItem()
    {
        // The new item is not added to the list.
        return new WeiboSquareItem();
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
     * WeiboSquareInfo列表子对象类: one user; counts and flags are kept as text.
     */
    public class WeiboSquareItem extends BaseInfo
    {
        /**
         * Each of the twenty fields is a String and starts as null. Nothing here parses or checks
         * them.
         */
        private String allow_all_act_msg;
        private String city;
        private String created_at;
        private String description;
        private String domain;
        private String favourites_count;
        private String followers_count;
        private String following;
        private String friends_count;
        private String gender;
        private String geo_enabled;
        /**
         * Because the id is held as text, compare ids with equals, not ==.
         */
        private String id;
        private String location;
        private String name;
        private String profile_image_url;
        private String province;
        private String screen_name;
        private String statuses_count;
        private String url;
        private String verified;
        
        /**
         * Returns null until the matching setter is called.
         */
        public String getAllow_all_act_msg()
        {
            return allow_all_act_msg;
        }
        
        /**
         * Stores the value as given. The setters here never trim, check or reject null.
         */
        public void setAllow_all_act_msg(String allow_all_act_msg)
        {
            this.allow_all_act_msg = allow_all_act_msg;
        }
        
        public String getCity()
        {
            return city;
        }
        
        public void setCity(String city)
        {
            this.city = city;
        }
        
        public String getCreated_at()
        {
            return created_at;
        }
        
        public void setCreated_at(String created_at)
        {
            this.created_at = created_at;
        }
        
        public String getDescription()
        {
            return description;
        }
        
        public void setDescription(String description)
        {
            this.description = description;
        }
        
        public String getDomain()
        {
            return domain;
        }
        
        public void setDomain(String domain)
        {
            this.domain = domain;
        }
        
        public String getFavourites_count()
        {
            return favourites_count;
        }
        
        public void setFavourites_count(String favourites_count)
        {
            this.favourites_count = favourites_count;
        }
        
        public String getFollowers_count()
        {
            return followers_count;
        }
        
        public void setFollowers_count(String followers_count)
        {
            this.followers_count = followers_count;
        }
        
        public String getFollowing()
        {
            return following;
        }
        
        public void setFollowing(String following)
        {
            this.following = following;
        }
        
        public String getFriends_count()
        {
            return friends_count;
        }
        
        public void setFriends_count(String friends_count)
        {
            this.friends_count = friends_count;
        }
        
        public String getGender()
        {
            return gender;
        }
        
        public void setGender(String gender)
        {
            this.gender = gender;
        }
        
        public String getGeo_enabled()
        {
            return geo_enabled;
        }
        
        public void setGeo_enabled(String geo_enabled)
        {
            this.geo_enabled = geo_enabled;
        }
        
        /**
         * Returns whatever text was set, with no conversion to a number.
         */
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getLocation()
        {
            return location;
        }
        
        public void setLocation(String location)
        {
            this.location = location;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        /**
         * The URL is stored as given and is not parsed or checked here.
         */
        public String getProfile_image_url()
        {
            return profile_image_url;
        }
        
        public void setProfile_image_url(String profile_image_url)
        {
            this.profile_image_url = profile_image_url;
        }
        
        public String getProvince()
        {
            return province;
        }
        
        public void setProvince(String province)
        {
            this.province = province;
        }
        
        public String getScreen_name()
        {
            return screen_name;
        }
        
        public void setScreen_name(String screen_name)
        {
            this.screen_name = screen_name;
        }
        
        public String getStatuses_count()
        {
            return statuses_count;
        }
        
        public void setStatuses_count(String statuses_count)
        {
            this.statuses_count = statuses_count;
        }
        
        public String getUrl()
        {
            return url;
        }
        
        public void setUrl(String url)
        {
            this.url = url;
        }
        
        /**
         * The flag is text, so a caller must compare it against the exact string it expects.
         */
        public String getVerified()
        {
            return verified;
        }
        
        public void setVerified(String verified)
        {
            this.verified = verified;
        }
    }
}

package com.letv.android.client.music.model;

/**
 * Answer of the version check: the newest version code (as text), its description and the APK URL.
 */
public class CheckUpdateInfo extends BaseInfo
{
    private String version;
    private String desc;
    private String apkurl;
    
    /**
     * Clears all three fields.
     */
    public void releaseResources()
    {
        version = null;
        desc = null;
        apkurl = null;
    }
    
    public String getVersion()
    {
        return version;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    public String getApkurl()
    {
        return apkurl;
    }
    
    public void setApkurl(String apkurl)
    {
        this.apkurl = apkurl;
    }
}

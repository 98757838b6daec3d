package com.letv.android.client.music.model;

public class LoadingVideoPlayerInfo extends BaseInfo
{
    private String strstory;
    private String strintro;
    private String strplayurl;
    private String strdownurl;
    
    /**
     * Clears all four fields; super is not called, and the base version is empty.
     */
    public void releaseResources()
    {
        strstory = null;
        strintro = null;
        strdownurl = null;
        strplayurl = null;
    }
    
	/**
	 * 得到strstory中的值
	 * @return Returns the strstory.
	 */
	public String getStrstory()
	{
		return strstory;
	}
	
	/**
	 * 将strstory的值设置到strstory中
	 * @param strstory 要设置的strstory
	 */
	public void setStrstory(String strstory)
	{
		this.strstory = strstory;
	}
	
	/**
	 * 得到strintro中的值
	 * @return Returns the strintro.
	 */
	public String getStrintro()
	{
		return strintro;
	}
	
	/**
	 * 将strintro的值设置到strintro中
	 * @param strintro 要设置的strintro
	 */
	public void setStrintro(String strintro)
	{
		this.strintro = strintro;
	}
	
	/**
	 * 得到strplayurl中的值
	 * @return Returns the strplayurl.
	 */
	public String getStrplayurl()
	{
		return strplayurl;
	}
	
	/**
	 * 将strplayurl的值设置到strplayurl中
	 * @param strplayurl 要设置的strplayurl
	 */
	public void setStrplayurl(String strplayurl)
	{
		this.strplayurl = strplayurl;
	}
	
	/**
	 * 得到strdownurl中的值
	 * @return Returns the strdownurl.
	 */
	public String getStrdownurl()
	{
		return strdownurl;
	}
	
	/**
	 * 将strdownurl的值设置到strdownurl中
	 * @param strdownurl 要设置的strdownurl
	 */
	public void setStrdownurl(String strdownurl)
	{
		this.strdownurl = strdownurl;
	}
    
}
